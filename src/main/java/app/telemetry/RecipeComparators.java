/*
 * Orders any Named item by getName ignoring case, e.g. "apple" before "Banana".
 */
package app.telemetry;

import app.bar.model.Named;

import java.util.Comparator;

public class RecipeComparators {

    public static final Comparator<? super Named> BY_NAME = (lm, rm) ->
            lm.getName().compareToIgnoreCase(rm.getName());

}
