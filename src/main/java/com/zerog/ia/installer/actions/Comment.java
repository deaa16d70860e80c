/*
 * Represents a comment entry in the installer's action list: it stores free text and shows a
 * shortened first line as its visual name. The static block registers the class under the label
 * "Add Comment" when the class loads. setVisualNameSelf fills both fields, and getCommentstr and
 * getVisualNameSelf read them back.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;

import unnamed.ClassInfoManager;

public class Comment extends Action {

    public String truncatedName;

    public String commentText;

    public static Class commentClass;

    static {
        // The ternary caches the Class object in commentClass, so the reflective lookup runs at
        // most once.
        ClassInfoManager.register((commentClass != null ? commentClass : (commentClass = classForName("com.zerog.ia.installer.actions.Comment"))), "Add Comment", null);
    }

    public Comment() {
        this.truncatedName = new String("");
        this.commentText = new String("");
    }

    public static boolean canBeDisplayed() {
        return true;
    }

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public String getCommentstr() {
        return this.commentText;
    }

    public static String[] getSerializableProperties() {
        // "commentstr" matches the getCommentstr getter, which returns the full, untruncated text.
        return new String[] { "description", "shouldUninstall", "commentstr" };
    }

    public String getVisualNameSelf() {
        return this.truncatedName;
    }

    // Keeps the full text; the visual name is its first line, cut to 31 characters.
    public void setVisualNameSelf(final String name) {
        int index = 0;
        this.commentText = name;
        index = name.indexOf("\n");
        String s;
        if (index != -1) {
            s = name.substring(0, index);
        }
        else {
            s = name.substring(0, name.length());
        }
        // Example: a 40-character first line keeps its first 31 characters and gets "..."
        // appended, giving a 34-character name; a 31-character line is kept unchanged.
        if (s.length() > 31) {
            this.truncatedName = new StringBuffer(String.valueOf(s.substring(0, 31))).append("...").toString();
        }
        else {
            this.truncatedName = s;
        }
    }
}
