package androidx.databinding;

/**
 * What the data-binding compiler generates in a Gradle build: the component interface the binding
 * classes take. The app binds no custom adapters through it, so it is empty.
 */
public interface DataBindingComponent {
}
