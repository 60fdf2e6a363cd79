/*
 * Fills one shared list with draft observation pages for a school and a user by calling a fixed
 * sequence of DraftObservationsViewModel companion helpers. The list is then published as the view
 * model's pending value. Any Throwable, including the one raised for a bad school or user id,
 * becomes the sync status text instead of propagating.
 */
package app.viewmodel3

import app.model2.DraftObservation

fun reportBuild(
    viewModel:DraftObservationsViewModel, pages: MutableList<DraftObservation>,
    schoolId: Int, userId: Int
) {
    try {

        // Both ids must be above zero. A zero or negative id skips every helper and goes straight
        // to the catch.
        if (schoolId > 0 && userId > 0) {
            // Every helper receives the same list, in this fixed order.
            DraftObservationsViewModel.runAddDraftPages(viewModel, pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedUpdatePagesWithTitle(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedObservationPagesType0(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedUpdatePagesWithLikes(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedObservationPagesType2(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedUpdatePages(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedObservationPages(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedMediaPages(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedObservationPagesType7(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedUpdatePagesType7(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedObservationPagesType8(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedUpdatePagesType8(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedObservationPagesType9(viewModel,pages, schoolId, userId)
            DraftObservationsViewModel.runAddQueuedUpdatePagesType9(viewModel,pages, schoolId, userId)
            viewModel._pending.value = pages

        } else {

            throw Throwable("error in school or user")

        }
    } catch (e: Throwable) {
        // Only the message text is kept. Pages added before the failure stay in the list but are
        // not published as pending.
        viewModel._syncStatus.value = e.localizedMessage
    }
}
