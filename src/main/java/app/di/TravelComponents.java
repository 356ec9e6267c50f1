/*
 * Connects the travel screens to Hilt, and none of them receives injected state. The application's
 * component makes a retained component, that one makes an activity component, and the activity
 * component's view-model entry point makes the factory that builds the travel view models. Every
 * builder ignores the value it is given and returns a new component from build(). viewModels()
 * supplies both the factory's key set and the ViewModels map, so the two list the same nine
 * classes. Each view model gets a TravelRepository from repository(), which runs the network
 * module's whole chain again on every call.
 */
package app.di;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.aldavel.travels.activity.ApplyForAdvanceActivity;
import com.aldavel.travels.activity.ApplyForAdvanceListener;
import com.aldavel.travels.activity.ExpenseDetailsActivity;
import com.aldavel.travels.activity.ExpenseDetailsListener;
import com.aldavel.travels.activity.FoodClaimActivity;
import com.aldavel.travels.activity.FoodClaimListener;
import com.aldavel.travels.activity.MiscellaneousClaimActivity;
import com.aldavel.travels.activity.MiscellaneousClaimListener;
import com.aldavel.travels.activity.StayClaimActivity;
import com.aldavel.travels.activity.StayClaimListener;
import com.aldavel.travels.activity.MyTourListActivity;
import com.aldavel.travels.activity.MyTourListListener;
import com.aldavel.travels.activity.ApplyTourActivity;
import com.aldavel.travels.activity.ApplyTourListener;
import com.aldavel.travels.activity.TourDetailsActivity;
import com.aldavel.travels.activity.TourDetailsListener;
import com.aldavel.travels.activity.HodTourListActivity;
import com.aldavel.travels.activity.HodTourListListener;
import com.aldavel.travels.activity.HodApprovalDetailsActivity;
import com.aldavel.travels.activity.HodApprovalDetailsListener;
import com.aldavel.travels.activity.ClaimListActivity;
import com.aldavel.travels.activity.ClaimListListener;
import com.aldavel.travels.activity.TransportClaimActivity;
import com.aldavel.travels.activity.TransportClaimListener;
import com.aldavel.travels.activity.TourTravelListActivity;
import com.aldavel.travels.activity.TourTravelListListener;
import com.aldavel.travels.view_model.ApplyTourViewModel;
import com.aldavel.travels.view_model.ClaimListViewModel;
import com.aldavel.travels.view_model.FoodExpenseViewModel;
import com.aldavel.travels.view_model.HodApprovalViewModel;
import com.aldavel.travels.view_model.MiscellaneousExpenseViewModel;
import com.aldavel.travels.view_model.StayExpenseViewModel;
import com.aldavel.travels.view_model.TransportViewModel;
import com.aldavel.travels.view_model.TravelViewModel;
import com.aldavel.travels.view_model.UpComingViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The Hilt components of the travel screens, written by hand in their plainest form (no annotation
 * processor runs): the application's component hands out a retained component per activity, that one
 * an activity component (which injects the screens: they have nothing injected) and the
 * view-model factory, which builds the travel view models with a TravelRepository.
 */
public final class TravelComponents {

    /**
     * The class only groups static members and nested components, so it is never instantiated.
     */
    private TravelComponents() {
    }

    /** The application's component (K9.generatedComponent()). */
    public static final class Singleton implements GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call returns a new anonymous builder, and each build() on it makes a new
            // Retained, so two builds share no state.
            return new ActivityRetainedComponentBuilder() {
                @Override
                public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                    // The holder is dropped because nothing here hands out a SavedStateHandle at
                    // the retained level.
                    return this;
                }

                @Override
                public ActivityRetainedComponent build() {
                    return new Retained();
                }
            };
        }
    }

    /**
     * One instance per retained build. It supplies its own lifecycle and the builder for activity
     * components.
     */
    static final class Retained implements GeneratedComponent, ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        /**
         * The lifecycle is created with the component and returned unchanged, so callbacks
         * registered on it stay with this one Retained.
         */
        private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // As with the retained builder, each call yields a fresh builder, and each build()
            // yields a new ActivityScope.
            return new ActivityComponentBuilder() {
                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    // The activity is ignored because ActivityScope keeps no reference to its
                    // screen.
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityScope();
                }
            };
        }
    }

    /** The activity component the Hilt_ bases cast to: nothing is injected into the screens. */
    static final class ActivityScope implements GeneratedComponent, ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            TourTravelListListener, ApplyForAdvanceListener, ExpenseDetailsListener,
            TransportClaimListener, FoodClaimListener, StayClaimListener, MiscellaneousClaimListener,
            MyTourListListener, ApplyTourListener, TourDetailsListener,
            HodTourListListener, HodApprovalDetailsListener, ClaimListListener {

        /**
         * The method builds a key map from the classes that viewModels() lists, and every value is
         * false. It passes that map to the library factory together with a new ViewModelBuilder.
         * Reading keySet() only builds the provider lambdas and never calls them, so no repository
         * or network client is created here.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            Map<Class<?>, Boolean> keys = new HashMap<>();
            for (Class<?> type : viewModels().keySet()) {
                keys.put(type, false);
            }
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys, new ViewModelBuilder());
        }

        /**
         * All thirteen handle methods have empty bodies, so a screen's fields stay untouched. A
         * field that a screen needs injected would have to be set in its method here.
         */
        @Override
        public void handleTourTravelList(TourTravelListActivity activity) {
        }

        @Override
        public void handleApplyForAdvance(ApplyForAdvanceActivity activity) {
        }

        @Override
        public void handleExpenseDetails(ExpenseDetailsActivity activity) {
        }

        @Override
        public void handleTransportClaim(TransportClaimActivity activity) {
        }

        @Override
        public void handleFoodClaim(FoodClaimActivity activity) {
        }

        @Override
        public void handleStayClaim(StayClaimActivity activity) {
        }

        @Override
        public void handleMiscellaneousClaim(MiscellaneousClaimActivity activity) {
        }

        @Override
        public void handleMyTourList(MyTourListActivity activity) {
        }

        @Override
        public void handleApplyTour(ApplyTourActivity activity) {
        }

        @Override
        public void handleTourDetails(TourDetailsActivity activity) {
        }

        @Override
        public void handleHodTourList(HodTourListActivity activity) {
        }

        @Override
        public void handleHodApprovalDetails(HodApprovalDetailsActivity activity) {
        }

        @Override
        public void handleClaimList(ClaimListActivity activity) {
        }
    }

    /**
     * The SavedStateHandle and the view-model lifecycle are accepted and dropped. The view models
     * built from this component can't receive either one through it.
     */
    static final class ViewModelBuilder implements ViewModelComponentBuilder {
        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            return this;
        }

        @Override
        public ViewModelComponent build() {
            // Each build returns a new ViewModels, whose map is rebuilt by viewModels().
            return new ViewModels();
        }
    }

    /**
     * The assisted map is empty, so none of the listed view models is built with assisted
     * arguments.
     */
    static final class ViewModels implements GeneratedComponent, ViewModelComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            return viewModels();
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }
    }

    /** The travel view models, each built with a repository on the server at AppSettings' base URL. */
    static Map<Class<?>, Provider<ViewModel>> viewModels() {
        // The map is keyed by the exact view-model class a screen asks for. For example, a request
        // for TravelViewModel reaches the provider on the next line and gets a new
        // TravelViewModel.
        Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
        // The repository() call sits inside each lambda, so it runs each time a view model is
        // built, and two view models never share a repository instance.
        map.put(TravelViewModel.class, () -> new TravelViewModel(repository()));
        map.put(UpComingViewModel.class, () -> new UpComingViewModel(repository()));
        map.put(ApplyTourViewModel.class, () -> new ApplyTourViewModel(repository()));
        map.put(ClaimListViewModel.class, () -> new ClaimListViewModel(repository()));
        map.put(HodApprovalViewModel.class, () -> new HodApprovalViewModel(repository()));
        map.put(FoodExpenseViewModel.class, () -> new FoodExpenseViewModel(repository()));
        map.put(StayExpenseViewModel.class, () -> new StayExpenseViewModel(repository()));
        map.put(MiscellaneousExpenseViewModel.class, () -> new MiscellaneousExpenseViewModel(repository()));
        map.put(TransportViewModel.class, () -> new TransportViewModel(repository()));
        return map;
    }

    /**
     * The chain is built in this order: an AuthHeaderInterceptor goes into createOkHttpClient,
     * that client into provideApiService, and provideGson into provideErrorHandler. The service
     * and the handler then go into provideRepository. It is public, so code outside these
     * components can build a repository the same way.
     */
    public static TravelRepository repository() {
        NetworkModule module = NetworkModule.INSTANCE;
        return module.provideRepository(
                module.provideApiService(module.createOkHttpClient(new AuthHeaderInterceptor())),
                module.provideErrorHandler(module.provideGson()));
    }
}
