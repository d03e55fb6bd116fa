// Stand-in for the class the data binding compiler generates for the news program (it names the
// binding adapters of the app; the app declares none), used by the checked-in VideoPageBindingImpl.
package androidx.databinding;

public interface DataBindingComponent {
}
