package androidx.databinding;

/**
 * The binding component that the data binding compiler generates in an app build, with one getter for
 * each instance binding adapter. The app's layouts use none, so it is empty; written here since no data
 * binding compiler runs in this build.
 */
public interface DataBindingComponent {
}
