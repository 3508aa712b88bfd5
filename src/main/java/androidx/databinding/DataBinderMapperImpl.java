package androidx.databinding;

/**
 * Written by hand as the data-binding compiler would generate it: the mapper DataBindingUtil
 * creates, merging the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ru.garnetix.DataBinderMapperImpl());
    }
}
