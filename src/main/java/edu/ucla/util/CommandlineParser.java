/*
 * Collects the options declared with addOption, then parse records which of them appear in argv as
 * -name. An option declared with an argument takes the following token as its value, and any other
 * option is stored with a null value. As a result, hasOption reports whether an option is present,
 * while getOptionValue returns null both for flags and for absent options.
 */
package edu.ucla.util;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandlineParser {
    ArrayList<Option> options = new ArrayList<Option>();
    HashMap<String, String> setOptions = new HashMap<String, String>();

    public void addOption(String name, boolean hasArg, String description) {
        options.add(new Option(name, hasArg, description));
    }
    public void parse(String[] argv) {
        if (argv == null) return;

        for (int i = 0; i < argv.length; ++i) {
            // Tokens without a leading dash and dashed names that were never declared are skipped,
            // and a repeated option keeps its last value.
            if (!argv[i].startsWith("-")) continue;
            for(Option o : options) {
                if (o.name.equals(argv[i].substring(1))) {
                    if (o.hasArg) {
                        setOptions.put(o.name, argv[i+1]);
                        i++;
                    } else {
                        setOptions.put(o.name, null);
                    }
                    break;
                }
            }
        }
    }
    public boolean hasOption(String s) {
        return setOptions.containsKey(s);
    }
    public String getOptionValue(String s) {
        if (setOptions.containsKey(s)) return setOptions.get(s);
        return null;
    }

    class Option {
        String name;
        boolean hasArg;
        String description = null;
        public Option(String name, boolean hasArg, String description) {
            this.name = name;
            this.hasArg = hasArg;
            this.description = description;
        }
    }
}
