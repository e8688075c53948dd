package com.sun.xml.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.InputSource;

/**
 * Stand-in for the resolver of an old XML parser, which no registry serves: only the member that
 * conf_xml calls.
 */
public class Resolver {
    /** Opens the file, or throws the IOException when it can't be opened. */
    public static InputSource createInputSource(File file) throws IOException {
        InputSource input = new InputSource(new FileInputStream(file));
        input.setSystemId(file.toURI().toString());
        return input;
    }
}
