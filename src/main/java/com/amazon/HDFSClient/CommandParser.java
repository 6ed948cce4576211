/*
 * Holds command-line options that JCommander binds to these fields when it parses the arguments;
 * the getters then hand back the parsed values.
 */
package com.amazon.HDFSClient;

import com.beust.jcommander.Parameter;

import java.util.List;

public class CommandParser {
	@Parameter(names = "-src", description = "Source file/folder path", required = true)
    private String source;

    /**
     * arity 2 takes the next two tokens, so "-dest b p" gives bucket "b" and path "p".
     */
    @Parameter(names = "-dest", description = "destination bucket and path", arity = 2, required = true)
    private List<String> destination;

    @Parameter(names = {"-debug", "-d"}, description = "Debug mode")
    private boolean debug = false;

    public boolean isDebug() {
        return debug;
    }
    
    public String getSource() {
        return source;
    }

    /**
     * Needs a prior parse, because destination stays null until JCommander fills it.
     */
    public String getDestinationBucket() {
        return destination.get(0);
    }
    
    public String getDestinationPath() {
        return destination.get(1);
    }
}
