/*
 * Holds helpers for the accident screen: Function0 providers that return the activity's view-model
 * store, default factory or creation extras, or build factories for AccidentViewModel and
 * ElapsedTimeViewModel, each read only when invoked; a composable pair of confirmation alerts
 * wired to the activity's view model; short suspending pauses; and predicates and sort keys over
 * Accident and Child records.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.activity.ComponentActivity
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.accident.AccidentViewModel
import alerts.Alert
import com.weltalia.tapestryandroid.objects.Child
import kotlinx.coroutines.delay
import java.util.Locale
import app.model.Accident
import org.koin.androidx.viewmodel.ext.android.viewModel
import t7.b_2
import app.di.ElapsedTimeViewModel

class AccidentActivity : ComponentActivity() {

    /**
     * Reads the store on each invoke instead of capturing it at construction.
     */
    class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
        override fun invoke() = activity.viewModelStore
    }
    
    /**
     * Forwards its four fields, with null in fifth position, to j7.a_2.a on every invoke, so no
     * factory is cached.
     */
    class ElapsedTimeFactoryProvider(
        private val owner: ViewModelStoreOwner,
        private val qualifier: u7.a_2?,
        private val parameters: (() -> t7.a_2)?,
        private val scope: w7.a_2,
    ) : Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory =
            j7.a_2.a(owner, ElapsedTimeViewModel::class, qualifier, parameters, null, scope)
    }

    /**
     * Koin resolves this lazily on first read and keeps it in the activity's store, so later
     * reads, including the okClick references in SignatureDialogs, share one instance.
     */
    private val viewModel by viewModel<AccidentViewModel>()

    // confirmation dialogs for the signature and the signee
    class SignatureDialogs(
        private val activity: AccidentActivity,
        private val showSignatureDialog: State<Boolean>,
        private val showSigneeDialog: State<Boolean>,
    ) {
        @Composable
        fun Content() {
            Surface {
                // Each flag is checked separately, so both alerts appear together when both are
                // true; reading value subscribes the surface to recomposition when either state
                // changes.
                if (showSignatureDialog.value) {
                    // dismiss is a no-op here; only okClick reaches the view model.
                    Alert(
                        title = stringResource(2131886920),
                        message = stringResource(2131886777),
                        dismissText = "",
                        okClick = activity.viewModel::signatureDialogConfirm,
                        dismiss = {},
                    )
                }
                if (showSigneeDialog.value) {
                    Alert(
                        title = stringResource(2131886924),
                        message = stringResource(2131886777),
                        dismissText = "",
                        okClick = activity.viewModel::signeeDialogConfirm,
                        dismiss = {},
                    )
                }
            }
        }
    }

    class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
        override fun invoke() = activity.defaultViewModelProviderFactory
    }

    
    class ActivityViewModelStore(private val activity: ComponentActivity) : Function0<ViewModelStore> {
        override fun invoke() = activity.viewModelStore
    }
    
    class AccidentFactoryProvider(
        private val owner: ViewModelStoreOwner,
        private val qualifier: u7.a_2?,
        private val parameters: (() -> t7.a_2)?,
        private val scope: w7.a_2,
    ) : Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory =
            j7.a_2.a(owner, AccidentViewModel::class, qualifier, parameters, null, scope)
    }

    // falls back to the activity's default extras when no producer gives any
    class CreationExtrasProvider(
        private val extrasProducer: (() -> CreationExtras)?,
        private val activity: ComponentActivity,
    ) : Function0<CreationExtras> {
        /**
         * invoke never returns null, so the default extras apply only when the producer itself is
         * null.
         */
        override fun invoke(): CreationExtras =
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
    
    class DelayRangeProvider : Function0<t7.a_2> {
        /**
         * Builds a new value from the fixed pair 1000 and 10000 on each call.
         */
        override fun invoke(): t7.a_2 = b_2.b(1000, 10000)
    }
    
    class DelayedTask {
        suspend fun runDelay() {
            // Suspends 100 ms without blocking the thread and is cancelled along with the calling
            // coroutine.
            delay(100L)
        }
    }
    
    class DelayedLoad {
        suspend fun runDelay() {
            delay(100L)
        }
    }

    // keeps items with an id that is set and not in the excluded list
    class UnlistedItemFilter(private val excludedIds: List<Int>) {
        /**
         * Example with excludedIds [3, 5]: ids 0 and 5 give false, id 7 gives true.
         */
        fun apply(it: Accident) = it.id != 0 && !excludedIds.contains(it.id)
    }

    class NonZeroIdFilter {
        /**
         * An id of 0 counts as unset; NonZeroIdCheck is the same test.
         */
        fun apply(it: Accident) = it.id != 0
    }

    class NonZeroIdCheck {
        fun apply(it: Accident) = it.id != 0
    }

    class ActivityStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
        override fun invoke() = activity.viewModelStore
    }

    class FirstNameSortKey {
        /**
         * Keys follow the device locale, so under Turkish i maps to a dotted capital I; a null
         * first name gives a null key.
         */
        fun apply(it: Child) = it.firstName?.uppercase(Locale.getDefault())
    }
    
    class LastNameSortKey {
        fun apply(it: Child) = it.lastName?.uppercase(Locale.getDefault())
    }

    class IdSortKey {
        fun apply(it: Child) = it.id
    }
}
