package io.smooth.way.redux.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.smooth.way.common.Resolution
import io.smooth.way.common.logger.Logger
import io.smooth.way.redux.Reducer
import io.smooth.way.redux.SmoothRedux
import io.smooth.way.redux.action.listener.DefaultActionsListener
import io.smooth.way.redux.action.state.SectionState
import io.smooth.way.redux.state.SmoothState
import io.smooth.way.redux.state.error.ErrorSection
import io.smooth.way.redux.state.error.ErrorType
import io.smooth.way.redux.state.processing.NormalProcessingSection

/**
 * A base ViewModel class for implementing Redux-like state management in Android applications.
 *
 * `ReduxViewModel` integrates Smooth Way's Redux implementation into Android's ViewModel architecture.
 *
 * @param Content The type of data the state contains
 */
abstract class ReduxViewModel<Content> :
    ViewModel(),
    Reducer<Content>,
    DefaultActionsListener {
    /**
     * Creates and provides initial state for the View Model
     *
     * @return The initial `SmoothState`.
     */
    protected abstract fun initialState(): SmoothState<Content>

    /**
     * Logger passed to the redux store
     *
     * @return The [Logger] instance, or null for no logging.
     */
    protected open fun logger(): Logger? = null

    /** Redux store bound to the ViewModel's scope */
    private val redux = SmoothRedux(viewModelScope, this, initialState(), this, logger())

    /**
     * Builds a loading state. Only the processing section is set, content and error are null, and
     * of the three section flags only notifyState is ACTIVE.
     */
    fun progressState() = SmoothState<Content>(
        processingSection = NormalProcessingSection(null),
        errorSection = null,
        content = null,
        notifyState = SectionState.ACTIVE,
        restingState = SectionState.NOT_ACTIVE,
        errorState = SectionState.NOT_ACTIVE,
    )

    /**
     * Builds a state holding just the given content. The processing and error sections are null
     * and only errorState is ACTIVE.
     */
    fun contentState(content: Content) =
        SmoothState(
            processingSection = null,
            errorSection = null,
            content = content,
            restingState = SectionState.NOT_ACTIVE,
            notifyState = SectionState.NOT_ACTIVE,
            errorState = SectionState.ACTIVE,
        )

    /**
     * Builds a failure state with no content or processing. The error, its type and optional
     * resolution go into a new ErrorSection, and only restingState is ACTIVE.
     */
    fun errorState(
        error: Throwable,
        errorType: ErrorType,
        resolution: Resolution?,
    ) = SmoothState<Content>(
        processingSection = null,
        errorSection = ErrorSection(error, errorType, resolution, null),
        content = null,
        notifyState = SectionState.NOT_ACTIVE,
        restingState = SectionState.ACTIVE,
        errorState = SectionState.NOT_ACTIVE,
    )
}
