/*
 * Accepts files by name only; the directory argument is ignored.
 */
package com.welsaza.app.bootloader;

import com.welsaza.bootloader.FileType;

import java.io.File;
import java.io.FilenameFilter;

class HexFileFilter implements FilenameFilter {
    final private Bootloader owner;

    HexFileFilter(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public boolean accept(File dir, String name) {
        // contains matches the extension anywhere in the name, so "fw.hex.bak" is accepted too.
        return name.contains(FileType.hex.getExtension());
    }
}
