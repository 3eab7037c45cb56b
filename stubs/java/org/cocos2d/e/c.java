// Stand-in for the absent cocos2d-android engine: CCMenuItem (activate calls target.a(item, selector)).
package org.cocos2d.e;

public class c extends org.cocos2d.f.g {
    private final org.cocos2d.f.g target;
    private final String selector;
    boolean selected;
    protected boolean e_3 = true;

    protected c(org.cocos2d.f.g target, String selector) {
        this.target = target;
        this.selector = selector;
        a(0.5f, 0.5f);
    }

    /** activate. */
    public void a() {
        if (e_3 && target instanceof org.cocos2d.d.a_2) ((org.cocos2d.d.a_2) target).a(this, selector);
    }

    /** setIsEnabled. */
    public void a(boolean enabled) { e_3 = enabled; }

    /** selected. */
    public void d() { selected = true; }

    /** stopActionByTag. */
    public void d(int tag) { z_stopTag(tag); }

    /** unselected. */
    public void e() { selected = false; }

    /** The selector name: the button's word when the screen is printed (engine plumbing). */
    public String z_name() { return selector; }

    /** isEnabled (engine plumbing). */
    public boolean z_enabled() { return e_3; }
}
