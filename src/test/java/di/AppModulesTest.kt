package di

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.di.ElapsedTimeViewModel
import app.di.LockViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class AppModulesTest {

    /** App starts Koin in every test's Application; the next test's App starts it again. */
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    /** The parameters the screens pass where a definition reads them (parametersOf in the screens). */
    private val screenParameters: Map<KClass<*>, List<Array<Any>>> = mapOf(
        ElapsedTimeViewModel::class to listOf(arrayOf(), arrayOf(1000, 1000), arrayOf(1000, 10000), arrayOf(10, 1000)),
        LockViewModel::class to listOf(
            arrayOf(), arrayOf(250, 500), arrayOf(100, 1000), arrayOf(1000, 30000), arrayOf(1000, 1000),
            arrayOf(1000, 10000), arrayOf(3000L, 3000L)
        )
    )

    /**
     * Every definition of the modules App starts resolves, view models the way the screens get
     * them (through a ViewModelStore), and builds an instance of the type it is bound to.
     */
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionResolvesWithTheParametersTheScreensPass() {
        val koin = GlobalContext.get()
        val store = ViewModelStore()
        val failures = mutableListOf<String>()
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()

        for (definition in definitions) {
            val type = definition.primaryType
            for (values in screenParameters[type] ?: listOf(arrayOf())) {
                val name = "${type.qualifiedName}(${values.joinToString()})"
                try {
                    val instance: Any = if (ViewModel::class.java.isAssignableFrom(type.java)) {
                        @Suppress("UNCHECKED_CAST")
                        resolveViewModel(
                            type as KClass<ViewModel>, store, name, CreationExtras.Empty,
                            definition.qualifier, koin.scopeRegistry.rootScope
                        ) { parametersOf(*values) }
                    } else {
                        koin.get<Any>(type, definition.qualifier) { parametersOf(*values) }
                    }
                    if (!type.isInstance(instance)) {
                        failures += "$name built a ${instance.javaClass.name}"
                    }
                } catch (e: Throwable) {
                    failures += "$name: ${generateSequence(e) { it.cause }.joinToString(" <- ")}"
                }
            }
        }
        // What the view models start (Room on its executors, then the main looper) ends before
        // they are cleared, as it does while a screen stays open.
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        store.clear()

        assertEquals(emptyList<String>(), failures)
    }
}
