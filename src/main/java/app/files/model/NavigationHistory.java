/*
 * Holds a stack of directory paths used as browsing history.
 */
package app.files.model;

import java.util.Stack;

public class NavigationHistory {
    public Stack<String> paths;

    public NavigationHistory() {
        paths=new Stack<>();
    }
}
