/*
 * hasFlag is true only when every bit of flag is also set in checkedFlag; a flag of 0 always
 * passes.
 */
package app.ui.adapter;

public class FlagUtils {

    public static boolean hasFlag(int checkedFlag, int flag) {
        return (checkedFlag & flag) == flag;
    }
}
