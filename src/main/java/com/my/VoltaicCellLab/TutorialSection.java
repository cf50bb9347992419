/*
 * Immutable data for one tutorial section: a type code, title, content text and an optional layout
 * resource id. The two constructors are package-private, so sections are built from within the
 * package.
 */
package com.my.VoltaicCellLab;

/**
 * One section of the Tutorial tab. Type 0 sections carry an extra layout shown below the content;
 * type 1 sections have text only.
 */
public class TutorialSection {
    private int type;
    private String title;
    private String content;
    private int layoutId;

    /**
     * layoutId stays 0 here, the value used for sections with no extra layout.
     */
    TutorialSection(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    /**
     * Chains to the three-argument constructor, then adds the layout id.
     */
    TutorialSection(int type, String title, String content, int layoutId) {
        this(type, title, content);
        this.layoutId = layoutId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
