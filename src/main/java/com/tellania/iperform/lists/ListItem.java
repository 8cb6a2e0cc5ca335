/*
 * Serializable row value whose toString returns text, so plain adapters and spinners can display
 * it directly.
 */
package com.tellania.iperform.lists;

import java.io.Serializable;

public class ListItem implements Serializable {
    public int itemId;
    public int indent;
    public String text;
    public String subtitle;

    @Override
    public String toString() {
        return text;
    }
}
