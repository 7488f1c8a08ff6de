package androidx.databinding;

/**
 * The app's mapper that DataBindingUtil loads by this name. The data binding compiler generates it in
 * an app build; it is written here since no data binding compiler runs in this build. It hands each
 * layout to the app's own checked-in mapper (com.ixledor.gta.DataBinderMapperImpl), which adds the
 * base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ixledor.gta.DataBinderMapperImpl());
    }
}
