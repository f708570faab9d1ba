package com.dranelio.activity.weline.views;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Animator listener that ignores every callback; subclasses override only the ones they need.
 */
public class SimpleAnimationListener extends AnimatorListenerAdapter {
}
