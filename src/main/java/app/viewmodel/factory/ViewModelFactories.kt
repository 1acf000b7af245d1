/*
 * Wires Koin dependencies: each view model gets its repository through get(), and both
 * repositories share one remote data source. Lookups happen at creation time, so the modules work
 * only when loaded together.
 */
package app.viewmodel.factory

import app.feedback.repository.FeedbackRemoteDataSource
import app.feedback.repository.FeedbackRepository
import app.core.base.common.repository.MainRepository
import com.dormevo.callshow.dazzle.vm.XYFeedbackViewModel
import com.dormevo.callshow.dazzle.vm.XYMainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val viewModelModule: Module = module {
    viewModel {
        XYFeedbackViewModel(
                feedbackRepository = get()
        )
    }
    viewModel {
        XYMainViewModel(
                repository = get()
        )
    }
}

val repositoryModule: Module = module {
    // One instance, shared by both repositories below.
    single {
        FeedbackRemoteDataSource()
    }
    single {
        FeedbackRepository(
                feedbackRemoteDataSource = get()
        )
    }
    single {
        MainRepository(
                feedbackRemoteDataSource = get()
        )
    }
}

/**
 * Load both: view model definitions resolve repositories from repositoryModule.
 */
val modules: List<Module> = listOf(
        viewModelModule,
        repositoryModule
)
