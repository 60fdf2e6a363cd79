/*
 * Declares the Koin module body that registers nine root-scope singletons: QuickFillSource,
 * DiaryDataSource, OperationsSource, AttentionRepository, DaysRepository, OperationUploader,
 * RecordSync2, EventRepository and UploadManager. invoke receives the Module being built and hands
 * it to defineServices. For each type, defineServices wraps a shared definition object in a
 * BeanDefinition and a SingleInstanceFactory and indexes it under that type. No instance is built
 * here: Koin builds each one on first lookup, or at container start when the module is flagged
 * createdAtStart. UploadManager's definition resolves four of the repositories registered here.
 */
package app.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;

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
 * A Function1 taking a Module, used wherever Koin expects a module declaration block; INSTANCE is
 * the one shared object.
 */
public final class AppModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final AppModule INSTANCE = new AppModule();

    AppModule() {
        // 1 matches the single argument invoke accepts.
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        // invoke casts its argument to Module and always returns Unit.INSTANCE. A module of any other type
        // fails with ClassCastException.
        this.defineServices((Module) module);
        return Unit.INSTANCE;
    }

    /**
     * Changes the given Module in place and returns nothing. Calling it a second time on the same
     * Module would index every one of the nine types again under the same keys.
     */
    public final void defineServices(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        // Every block follows the same order: build the BeanDefinition, wrap it in SingleInstanceFactory, pass it to indexPrimaryType,
        // pass it to prepareForCreationAtStart only when get_createdAtStart() is true, then create the Pair. Keep that order when adding an
        // entry.
        QuickFillSourceDefinition coreServiceDefinition = QuickFillSourceDefinition.INSTANCE;
        // Only the root scope qualifier is read from ScopeRegistry.Companion, so every entry in
        // this module belongs to the container's root scope rather than to a named scope.
        ScopeRegistry.Companion qualifiers = ScopeRegistry.Companion;
        Kind kind = Kind.Singleton;
        StringQualifier qualifier = qualifiers.getRootScopeQualifier();
        // An empty secondary-type list means each singleton is found only by its exact primary
        // class, not by a supertype or an interface it implements.
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        // The null third argument is the definition's own qualifier. It leaves the entry unnamed,
        // which matches the unqualified get calls the definition objects make.
        BeanDefinition def = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(QuickFillSource.class), null, coreServiceDefinition, kind, secondaryTypes);
        // SingleInstanceFactory keeps the first instance it creates and returns it on every later
        // get, which is what Kind.Singleton on the line above asks for.
        SingleInstanceFactory factory = new SingleInstanceFactory(def);
        // Indexing under the primary type is the step that lets a get for QuickFillSource find
        // this factory. Without it, the definition would exist but could not be resolved.
        $this$module.indexPrimaryType(factory);
        // get_createdAtStart reports the module's own flag. When it is set, the factory joins the
        // eager set and is built when the container starts rather than on first lookup.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(factory);
        }

        new Pair($this$module, factory);

        // The second entry registers DiaryDataSource, built by SettingsServiceDefinition, with the
        // same root-scope Singleton settings as the entry above.
        SettingsServiceDefinition settingsServiceDefinition = SettingsServiceDefinition.INSTANCE;
        qualifiers = ScopeRegistry.Companion;
        kind = Kind.Singleton;
        qualifier = qualifiers.getRootScopeQualifier();
        secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        def = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(DiaryDataSource.class), null, settingsServiceDefinition, kind, secondaryTypes);
        factory = new SingleInstanceFactory(def);
        $this$module.indexPrimaryType(factory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(factory);
        }

        new Pair($this$module, factory);

        // The third entry registers OperationsSource, built by SessionServiceDefinition, again as
        // an unnamed root-scope singleton.
        SessionServiceDefinition sessionServiceDefinition = SessionServiceDefinition.INSTANCE;
        qualifiers = ScopeRegistry.Companion;
        kind = Kind.Singleton;
        qualifier = qualifiers.getRootScopeQualifier();
        secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        def = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(OperationsSource.class), null, sessionServiceDefinition, kind, secondaryTypes);
        factory = new SingleInstanceFactory(def);
        $this$module.indexPrimaryType(factory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(factory);
        }

        new Pair($this$module, factory);

        // --- ProfileServiceDefinition → AttentionRepository ---
        ProfileServiceDefinition profileServiceDefinition = ProfileServiceDefinition.INSTANCE;
        // From here the blocks pass the values inline instead of reassigning the locals.
        // qualifiers still holds ScopeRegistry.Companion from above, so the settings are unchanged.
        BeanDefinition profileBean = new BeanDefinition(
                qualifiers.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(AttentionRepository.class),
                null,
                profileServiceDefinition,
                Kind.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        // AttentionRepository is one of the types AppComponentDefinition resolves for
        // UploadManager, as are DaysRepository, OperationUploader and EventRepository below.
        // Renaming any of these types, or giving it a qualifier, would make that lookup fail.
        SingleInstanceFactory profileFactory = new SingleInstanceFactory(profileBean);
        $this$module.indexPrimaryType(profileFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(profileFactory);
        }
        new Pair($this$module, profileFactory);

        // --- SyncServiceDefinition → DaysRepository ---
        SyncServiceDefinition syncServiceDefinition = SyncServiceDefinition.INSTANCE;
        BeanDefinition syncBean = new BeanDefinition(
                qualifiers.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(DaysRepository.class),
                null,
                syncServiceDefinition,
                Kind.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        // DaysRepository gets one shared instance, which is the same object UploadManager receives
        // when it is built.
        SingleInstanceFactory syncFactory = new SingleInstanceFactory(syncBean);
        $this$module.indexPrimaryType(syncFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(syncFactory);
        }
        new Pair($this$module, syncFactory);

        // --- CacheServiceDefinition → OperationUploader ---
        CacheServiceDefinition cacheServiceDefinition = CacheServiceDefinition.INSTANCE;
        BeanDefinition cacheBean = new BeanDefinition(
                qualifiers.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(OperationUploader.class),
                null,
                cacheServiceDefinition,
                Kind.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        SingleInstanceFactory cacheFactory = new SingleInstanceFactory(cacheBean);
        $this$module.indexPrimaryType(cacheFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(cacheFactory);
        }
        new Pair($this$module, cacheFactory);

        // --- NavigationDefinition → RecordSync2 ---
        NavigationDefinition navigationDefinition = NavigationDefinition.INSTANCE;
        // RecordSync2 is registered with the same Singleton settings and root scope, built by
        // NavigationDefinition.
        BeanDefinition navigationBean = new BeanDefinition(
                qualifiers.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(RecordSync2.class),
                null,
                navigationDefinition,
                Kind.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        SingleInstanceFactory navigationFactory = new SingleInstanceFactory(navigationBean);
        $this$module.indexPrimaryType(navigationFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(navigationFactory);
        }
        new Pair($this$module, navigationFactory);

        // --- ResourceDefinition → EventRepository ---
        ResourceDefinition resourceDefinition = ResourceDefinition.INSTANCE;
        BeanDefinition resourceBean = new BeanDefinition(
                qualifiers.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(EventRepository.class),
                null,
                resourceDefinition,
                Kind.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        SingleInstanceFactory resourceFactory = new SingleInstanceFactory(resourceBean);
        $this$module.indexPrimaryType(resourceFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(resourceFactory);
        }
        new Pair($this$module, resourceFactory);

        // --- AppComponentDefinition → UploadManager ---
        AppComponentDefinition appComponentDefinition = AppComponentDefinition.INSTANCE;
        // Its place at the end does not limit it, because its dependencies are resolved only when
        // UploadManager is first requested. Even an eager build at start happens after the module
        // has been loaded.
        BeanDefinition appComponentBean = new BeanDefinition(
                qualifiers.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(UploadManager.class),
                null,
                appComponentDefinition,
                Kind.Singleton,
                kotlin.collections.CollectionsKt.emptyList()
        );
        SingleInstanceFactory appComponentFactory = new SingleInstanceFactory(appComponentBean);
        $this$module.indexPrimaryType(appComponentFactory);
        // When the module is eager, building UploadManager at start also resolves all twenty-three
        // of its dependencies at that point, building any singleton among them that does not yet
        // exist.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(appComponentFactory);
        }
        new Pair($this$module, appComponentFactory);
    }
}
