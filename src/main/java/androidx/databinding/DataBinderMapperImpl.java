package androidx.databinding;

/**
 * What the data-binding compiler generates in a Gradle build: the mapper DataBindingUtil loads by
 * this name, joining the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.weltalia.tapestryandroid.DataBinderMapperImpl());
    }
}
