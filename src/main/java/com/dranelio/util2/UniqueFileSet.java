package com.dranelio.util2;

import java.util.HashSet;

/**
 * The set of storage volume paths in FileUtils2.volumeSet; each path is held once.
 */
class UniqueFileSet extends HashSet<String> {
}
