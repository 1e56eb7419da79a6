/*
 * Declares four builders that supply the shared-element enter and exit transitions and the plain
 * enter and exit transitions.
 */
package com.jalsania.base.transition

import android.transition.Transition

interface IShareElementTransitionFactory {
    fun buildShareElementEnterTransition(): Transition
    fun buildShareElementExitTransition(): Transition
    fun buildEnterTransition(): Transition
    fun buildExitTransition(): Transition
}
