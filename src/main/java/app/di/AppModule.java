package app.di;

import app.valdelor.api.DiaryDataSource;
import app.valdelor.api.OperationsSource;
import app.valdelor.api.QuickFillSource;
import app.dao.RecordSync2;
import app.days.repository.AttentionRepository;
import app.days.repository.DaysRepository;
import app.days.repository.OperationUploader;
import app.repository.EventRepository;
import app.sync.UploadManager;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Registers nine Singleton definitions, each pairing a definition object with the class it is
 * registered for. The definition names do not describe those types: SettingsServiceDefinition is
 * registered for DiaryDataSource and NavigationDefinition for RecordSync2.
 */
final class AppModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final AppModule INSTANCE = new AppModule();

    AppModule() {
        // 1 matches the single argument Q accepts.
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        // Q casts its argument to s7.a_2 and always returns Unit.INSTANCE. A module of any other type
        // fails with ClassCastException.
        this.defineServices((s7.a_2) module);
        return Unit.INSTANCE;
    }

    public final void defineServices(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        // Every block follows the same order: build the o7.a_2, wrap it in q7.d_2, pass it to f,
        // pass it to g only when e() is true, then create the Pair. Keep that order when adding an
        // entry.
        CoreServiceDefinition coreServiceDefinition = CoreServiceDefinition.INSTANCE;
        v7.c_2.a_2 qualifiers = v7.c_2.e;
        o7.d_2 kind = o7.d_2.Singleton;
        u7.c_2 qualifier = qualifiers.a();
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 def = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(QuickFillSource.class), null, coreServiceDefinition, kind, secondaryTypes);
        q7.d_2 factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new Pair($this$module, factory);

        SettingsServiceDefinition settingsServiceDefinition = SettingsServiceDefinition.INSTANCE;
        // The locals are reassigned from the same static field and enum value, so all Singleton
        // entries get identical qualifier, kind and secondary-type settings.
        qualifiers = v7.c_2.e;
        kind = o7.d_2.Singleton;
        qualifier = qualifiers.a();
        secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        def = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(DiaryDataSource.class), null, settingsServiceDefinition, kind, secondaryTypes);
        factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new Pair($this$module, factory);

        SessionServiceDefinition sessionServiceDefinition = SessionServiceDefinition.INSTANCE;
        qualifiers = v7.c_2.e;
        kind = o7.d_2.Singleton;
        qualifier = qualifiers.a();
        secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        def = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(OperationsSource.class), null, sessionServiceDefinition, kind, secondaryTypes);
        factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new Pair($this$module, factory);

        // --- ProfileServiceDefinition → AttentionRepository ---
        ProfileServiceDefinition profileServiceDefinition = ProfileServiceDefinition.INSTANCE;
        // From here the blocks pass the values inline instead of reassigning the locals.
        // qualifiers still holds v7.c_2.e from above, so the settings are unchanged.
        o7.a_2 profileBean = new o7.a_2(
                qualifiers.a(),
                Reflection.getOrCreateKotlinClass(AttentionRepository.class),
                null,
                profileServiceDefinition,
                o7.d_2.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        q7.d_2 profileFactory = new q7.d_2(profileBean);
        $this$module.f(profileFactory);
        if ($this$module.e()) {
            $this$module.g(profileFactory);
        }
        new Pair($this$module, profileFactory);

        // --- SyncServiceDefinition → DaysRepository ---
        SyncServiceDefinition syncServiceDefinition = SyncServiceDefinition.INSTANCE;
        o7.a_2 syncBean = new o7.a_2(
                qualifiers.a(),
                Reflection.getOrCreateKotlinClass(DaysRepository.class),
                null,
                syncServiceDefinition,
                o7.d_2.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        q7.d_2 syncFactory = new q7.d_2(syncBean);
        $this$module.f(syncFactory);
        if ($this$module.e()) {
            $this$module.g(syncFactory);
        }
        new Pair($this$module, syncFactory);

        // --- CacheServiceDefinition → OperationUploader ---
        CacheServiceDefinition cacheServiceDefinition = CacheServiceDefinition.INSTANCE;
        o7.a_2 cacheBean = new o7.a_2(
                qualifiers.a(),
                Reflection.getOrCreateKotlinClass(OperationUploader.class),
                null,
                cacheServiceDefinition,
                o7.d_2.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        q7.d_2 cacheFactory = new q7.d_2(cacheBean);
        $this$module.f(cacheFactory);
        if ($this$module.e()) {
            $this$module.g(cacheFactory);
        }
        new Pair($this$module, cacheFactory);

        // --- NavigationDefinition → RecordSync2 ---
        NavigationDefinition navigationDefinition = NavigationDefinition.INSTANCE;
        o7.a_2 navigationBean = new o7.a_2(
                qualifiers.a(),
                Reflection.getOrCreateKotlinClass(RecordSync2.class),
                null,
                navigationDefinition,
                o7.d_2.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        q7.d_2 navigationFactory = new q7.d_2(navigationBean);
        $this$module.f(navigationFactory);
        if ($this$module.e()) {
            $this$module.g(navigationFactory);
        }
        new Pair($this$module, navigationFactory);

        // --- ResourceDefinition → EventRepository ---
        ResourceDefinition resourceDefinition = ResourceDefinition.INSTANCE;
        o7.a_2 resourceBean = new o7.a_2(
                qualifiers.a(),
                Reflection.getOrCreateKotlinClass(EventRepository.class),
                null,
                resourceDefinition,
                o7.d_2.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        q7.d_2 resourceFactory = new q7.d_2(resourceBean);
        $this$module.f(resourceFactory);
        if ($this$module.e()) {
            $this$module.g(resourceFactory);
        }
        new Pair($this$module, resourceFactory);

        // --- AppComponentDefinition → UploadManager ---
        AppComponentDefinition appComponentDefinition = AppComponentDefinition.INSTANCE;
        // UploadManager's definition looks up AttentionRepository, DaysRepository,
        // OperationUploader and EventRepository, which are all registered earlier in this method.
        o7.a_2 appComponentBean = new o7.a_2(
                qualifiers.a(),
                Reflection.getOrCreateKotlinClass(UploadManager.class),
                null,
                appComponentDefinition,
                o7.d_2.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        q7.d_2 appComponentFactory = new q7.d_2(appComponentBean);
        $this$module.f(appComponentFactory);
        if ($this$module.e()) {
            $this$module.g(appComponentFactory);
        }
        new Pair($this$module, appComponentFactory);
    }
}
