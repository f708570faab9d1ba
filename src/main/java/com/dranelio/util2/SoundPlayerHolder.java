/*
 * Holds the single SoundPlayer that getInstance returns, created when this class loads.
 */
package com.dranelio.util2;

class SoundPlayerHolder {
    static SoundPlayer instance = new SoundPlayer();
}
