package ui

/**
 * The build-configuration class App hands to ACRA (buildConfigClass); ACRA adds its constants to
 * each crash report. The app defines none beyond the ones ACRA already reports.
 */
object NotificationChannelFactory
