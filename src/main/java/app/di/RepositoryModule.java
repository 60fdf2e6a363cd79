package app.di;

import app.repository.ReviewStatusRepository;
import app.viewmodel.ExportViewModel;

import a5.o_2;
import a5.z_2;

import java.util.List;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Registers ReviewStatusRepository as a Singleton and ExportViewModel as a Factory.
 * ExportViewModel depends on that repository.
 */
final class RepositoryModule extends r_2 implements n5.l_2 {
    public static final RepositoryModule INSTANCE = new RepositoryModule();

    RepositoryModule() {
        super(1);
    }

    @Override
    public Object Q(Object module) {
        this.defineServices((s7.a_2) module);
        return z_2.a;
    }

    public final void defineServices(s7.a_2 $this$module) {
        q_2.e($this$module, "$this$module");

        RepositoryDefinition repositoryDefinition = RepositoryDefinition.INSTANCE;
        v7.c_2.a_2 qualifiers = v7.c_2.e;
        u7.c_2 qualifier = qualifiers.a();
        o7.d_2 kind = o7.d_2.Singleton;
        List secondaryTypes = b5.r_2.m();
        o7.a_2 def = new o7.a_2(qualifier, I_2.b(ReviewStatusRepository.class), null, repositoryDefinition, kind, secondaryTypes);
        q7.d_2 factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new o_2($this$module, factory);
        // --- PresenterDefinition → ExportViewModel ---
        PresenterDefinition presenterDefinition = PresenterDefinition.INSTANCE;
        // PresenterDefinition looks up the ReviewStatusRepository registered just above, so
        // removing or retyping that entry affects this one too.
        o7.a_2 presenterBean = new o7.a_2(
                qualifiers.a(),
                I_2.b(ExportViewModel.class),
                null,
                presenterDefinition,
                o7.d_2.Factory,
                b5.r_2.m()
        );
        q7.a_2 presenterFactory = new q7.a_2(presenterBean);
        $this$module.f(presenterFactory);
        new o_2($this$module, presenterFactory);
    }
}
