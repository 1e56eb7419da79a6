package com.jalsania.base.transition

import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionSet
import com.jalsania.base.transition.custom.ChangeTextTransition

/**
 * Shared elements change their bounds together with their text size and colour; the rest of the
 * window fades.
 */
class DefaultShareElementTransitionFactory : IShareElementTransitionFactory {
    override fun buildShareElementEnterTransition(): Transition = buildShareElementTransition()

    override fun buildShareElementExitTransition(): Transition = buildShareElementTransition()

    override fun buildEnterTransition(): Transition = Fade()

    override fun buildExitTransition(): Transition = Fade()

    private fun buildShareElementTransition(): Transition =
        TransitionSet().addTransition(ChangeBounds()).addTransition(ChangeTextTransition())
}
