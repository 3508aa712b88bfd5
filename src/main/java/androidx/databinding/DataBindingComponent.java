package androidx.databinding;

/**
 * Written by hand as the data-binding compiler would generate it. The project has no instance
 * binding adapters, so the component declares nothing.
 */
public interface DataBindingComponent {
}
