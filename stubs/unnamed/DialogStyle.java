// Replacement for the fancy alert dialog library's animation choice (not served by any registry):
// each picks one of the themes PopTheme, SideTheme, SlideTheme (res/values/stubs.xml).
package unnamed;

public enum DialogStyle {
    POP, SIDE, SLIDE
}
