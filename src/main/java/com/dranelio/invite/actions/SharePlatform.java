/*
 * Target services that ShareIntents matches by package name against installed share activities.
 */
package com.dranelio.invite.actions;

public enum SharePlatform {
    FACEBOOK, TWITTER, GPLUS;
}
