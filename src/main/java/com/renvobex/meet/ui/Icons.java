/*
 * Supplies a fixed set of vector icons for Compose UI code, each drawn from one SVG path string on
 * a 24-unit square. Every icon has a private static builder that passes a name and a path to
 * IconVectorsKt.filledIcon. Most go through icon(), while Send calls filledIcon directly and is
 * the only one that asks for mirroring. A kotlin Lazy per icon runs its builder on the first
 * getter call on INSTANCE, then hands back that cached ImageVector on every later call. The static
 * createX methods call the same builders directly, bypassing that cache.
 */
package com.renvobex.meet.ui;

import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Callers reach the getters through Icons.INSTANCE because they are instance methods; the static
 * createX methods need no instance.
 */
public final class Icons {

    /**
     * The builders are static but icon() is an instance method, so every builder except Send's
     * reaches icon() through this field.
     */
    public static final Icons INSTANCE;

    /**
     * Each getter casts getValue() to ImageVector, so every provider passed here must yield an
     * ImageVector, or that getter throws ClassCastException. A new icon needs a field here, a
     * getter, a create method and a delegate.
     */
    private static final Lazy micLazy = LazyKt.lazy(Icons::Mic_delegate$lambda$0);
    /**
     * LazyKt.lazy with no mode argument uses the synchronized mode, so threads racing on the first
     * getMicOff call still run the builder once.
     */
    private static final Lazy micOffLazy = LazyKt.lazy(Icons::MicOff_delegate$lambda$0);
    private static final Lazy videocamLazy = LazyKt.lazy(Icons::Videocam_delegate$lambda$0);
    private static final Lazy videocamOffLazy = LazyKt.lazy(Icons::VideocamOff_delegate$lambda$0);
    /**
     * Holds only the builder reference until getLeave first asks for the value; creating the Lazy
     * draws nothing.
     */
    private static final Lazy leaveLazy = LazyKt.lazy(Icons::Leave_delegate$lambda$0);
    private static final Lazy moreVertLazy = LazyKt.lazy(Icons::MoreVert_delegate$lambda$0);
    private static final Lazy visibilityLazy = LazyKt.lazy(Icons::Visibility_delegate$lambda$0);
    private static final Lazy visibilityOffLazy = LazyKt.lazy(Icons::VisibilityOff_delegate$lambda$0);
    private static final Lazy chevronRightLazy = LazyKt.lazy(Icons::ChevronRight_delegate$lambda$0);
    private static final Lazy chevronLeftLazy = LazyKt.lazy(Icons::ChevronLeft_delegate$lambda$0);
    private static final Lazy addLazy = LazyKt.lazy(Icons::Add_delegate$lambda$0);
    private static final Lazy playLazy = LazyKt.lazy(Icons::Play_delegate$lambda$0);
    private static final Lazy pauseLazy = LazyKt.lazy(Icons::Pause_delegate$lambda$0);
    private static final Lazy checkLazy = LazyKt.lazy(Icons::Check_delegate$lambda$0);
    private static final Lazy handLazy = LazyKt.lazy(Icons::Hand_delegate$lambda$0);
    private static final Lazy fullscreenLazy = LazyKt.lazy(Icons::Fullscreen_delegate$lambda$0);
    private static final Lazy expandLazy = LazyKt.lazy(Icons::Expand_delegate$lambda$0);
    private static final Lazy collapseLazy = LazyKt.lazy(Icons::Collapse_delegate$lambda$0);
    private static final Lazy closeLazy = LazyKt.lazy(Icons::Close_delegate$lambda$0);
    private static final Lazy infoLazy = LazyKt.lazy(Icons::Info_delegate$lambda$0);
    /**
     * A builder that throws on first use leaves this Lazy uninitialized, so the next getPeople
     * call runs the builder again rather than returning a cached failure.
     */
    private static final Lazy peopleLazy = LazyKt.lazy(Icons::People_delegate$lambda$0);
    private static final Lazy forumLazy = LazyKt.lazy(Icons::Forum_delegate$lambda$0);
    private static final Lazy slideshowLazy = LazyKt.lazy(Icons::Slideshow_delegate$lambda$0);
    private static final Lazy imageLazy = LazyKt.lazy(Icons::Image_delegate$lambda$0);
    private static final Lazy recordLazy = LazyKt.lazy(Icons::Record_delegate$lambda$0);
    private static final Lazy castLazy = LazyKt.lazy(Icons::Cast_delegate$lambda$0);
    private static final Lazy broadcastLazy = LazyKt.lazy(Icons::Broadcast_delegate$lambda$0);
    private static final Lazy tuneLazy = LazyKt.lazy(Icons::Tune_delegate$lambda$0);
    private static final Lazy volumeUpLazy = LazyKt.lazy(Icons::VolumeUp_delegate$lambda$0);
    private static final Lazy contrastLazy = LazyKt.lazy(Icons::Contrast_delegate$lambda$0);
    private static final Lazy stopCircleLazy = LazyKt.lazy(Icons::StopCircle_delegate$lambda$0);
    private static final Lazy timerLazy = LazyKt.lazy(Icons::Timer_delegate$lambda$0);
    private static final Lazy arrowDownLazy = LazyKt.lazy(Icons::ArrowDown_delegate$lambda$0);
    private static final Lazy personRemoveLazy = LazyKt.lazy(Icons::PersonRemove_delegate$lambda$0);
    private static final Lazy blockLazy = LazyKt.lazy(Icons::Block_delegate$lambda$0);
    private static final Lazy emojiLazy = LazyKt.lazy(Icons::Emoji_delegate$lambda$0);
    private static final Lazy refreshLazy = LazyKt.lazy(Icons::Refresh_delegate$lambda$0);
    /**
     * This Lazy's builder is the only one that skips icon() and passes true to filledIcon.
     */
    private static final Lazy sendLazy = LazyKt.lazy(Icons::Send_delegate$lambda$0);

    public static final int $stable = 8;

    static {
        // The static block comes after the field initializers in the class text, so it runs after
        // them. That order is harmless because lazy() only stores each builder, and no builder
        // runs during class setup, so none of them sees INSTANCE as null.
        INSTANCE = new Icons();
    }

    /**
     * The class keeps no per-instance state; every cache lives in a static Lazy field, so a second
     * instance would add nothing.
     */
    private Icons() {
    }

    // Static entry points that build each icon on demand.

    public static ImageVector createSlideshow() {
        // Calls the builder directly instead of slideshowLazy.getValue(), so each call builds a
        // new vector and leaves the one cached for getSlideshow untouched.
        return Slideshow_delegate$lambda$0();
    }

    public static ImageVector createVolumeUp() {
        return VolumeUp_delegate$lambda$0();
    }

    public static ImageVector createFullscreen() {
        return Fullscreen_delegate$lambda$0();
    }

    public static ImageVector createExpand() {
        return Expand_delegate$lambda$0();
    }

    public static ImageVector createInfo() {
        return Info_delegate$lambda$0();
    }

    public static ImageVector createHand() {
        // Builds even when getHand has already cached a vector, so repeated calls repeat the full
        // path setup.
        return Hand_delegate$lambda$0();
    }

    public static ImageVector createEmoji() {
        return Emoji_delegate$lambda$0();
    }

    public static ImageVector createAdd() {
        return Add_delegate$lambda$0();
    }

    public static ImageVector createRefresh() {
        return Refresh_delegate$lambda$0();
    }

    public static ImageVector createCast() {
        return Cast_delegate$lambda$0();
    }

    public static ImageVector createBlock() {
        return Block_delegate$lambda$0();
    }

    public static ImageVector createLeave() {
        return Leave_delegate$lambda$0();
    }

    public static ImageVector createTune() {
        return Tune_delegate$lambda$0();
    }

    public static ImageVector createStopCircle() {
        return StopCircle_delegate$lambda$0();
    }

    public static ImageVector createPlay() {
        return Play_delegate$lambda$0();
    }

    public static ImageVector createPause() {
        return Pause_delegate$lambda$0();
    }

    public static ImageVector createArrowDown() {
        return ArrowDown_delegate$lambda$0();
    }

    public static ImageVector createMic() {
        // Two createMic calls give two distinct objects, while two getMic calls give the same
        // object.
        return Mic_delegate$lambda$0();
    }

    public static ImageVector createChevronLeft() {
        return ChevronLeft_delegate$lambda$0();
    }

    public static ImageVector createMoreVert() {
        return MoreVert_delegate$lambda$0();
    }

    public static ImageVector createVideocam() {
        return Videocam_delegate$lambda$0();
    }

    public static ImageVector createCheck() {
        return Check_delegate$lambda$0();
    }

    public static ImageVector createBroadcast() {
        return Broadcast_delegate$lambda$0();
    }

    public static ImageVector createContrast() {
        return Contrast_delegate$lambda$0();
    }

    public static ImageVector createPersonRemove() {
        return PersonRemove_delegate$lambda$0();
    }

    public static ImageVector createPeople() {
        return People_delegate$lambda$0();
    }

    public static ImageVector createVisibility() {
        return Visibility_delegate$lambda$0();
    }

    public static ImageVector createVideocamOff() {
        return VideocamOff_delegate$lambda$0();
    }

    public static ImageVector createImage() {
        return Image_delegate$lambda$0();
    }

    public static ImageVector createForum() {
        return Forum_delegate$lambda$0();
    }

    public static ImageVector createChevronRight() {
        return ChevronRight_delegate$lambda$0();
    }

    public static ImageVector createSend() {
        // Reuses the Send builder unchanged, so the result is mirrored like the one from getSend.
        return Send_delegate$lambda$0();
    }

    public static ImageVector createRecord() {
        return Record_delegate$lambda$0();
    }

    public static ImageVector createVisibilityOff() {
        return VisibilityOff_delegate$lambda$0();
    }

    public static ImageVector createClose() {
        return Close_delegate$lambda$0();
    }

    public static ImageVector createMicOff() {
        return MicOff_delegate$lambda$0();
    }

    public static ImageVector createCollapse() {
        return Collapse_delegate$lambda$0();
    }

    public static ImageVector createTimer() {
        // Like every create method, this does not fill or read timerLazy.
        return Timer_delegate$lambda$0();
    }

    private static final ImageVector Add_delegate$lambda$0() {
        // Traced point by point, the path runs (19,13) → (13,13) → (13,19) → (11,19) → (11,13) →
        // (5,13) → (5,11) → (11,11) → (11,5) → (13,5) → (13,11) → (19,11), and z closes it back to
        // (19,13). That makes a plus whose arms are 2 units thick.
        return INSTANCE.icon("add", "M19,13h-6v6h-2v-6H5v-2h6V5h2v6h6v2z");
    }

    private static final ImageVector ArrowDown_delegate$lambda$0() {
        // The stem spans x 11 to 13 and y 4 to 16.17. The head starts at (20,12) and meets at the
        // tip (12,20) through the final l8,8 from (4,12).
        return INSTANCE.icon("arrowDown", "M20,12l-1.41,-1.41L13,16.17V4h-2v12.17l-5.58,-5.59L4,12l8,8 8,-8z");
    }

    private static final ImageVector Block_delegate$lambda$0() {
        // Each M after a z starts a new subpath in the same string, so one filledIcon call
        // receives the outer circle and both inner shapes together.
        return INSTANCE.icon("block", "M12,2C6.48,2 2,6.48 2,12s4.48,10 10,10 10,-4.48 10,-10S17.52,2 12,2zM4,12c0,-4.42 3.58,-8 8,-8 1.85,0 3.55,0.63 4.9,1.69L5.69,16.9C4.63,15.55 4,13.85 4,12zM12,20c-1.85,0 -3.55,-0.63 -4.9,-1.69L18.31,7.1C19.37,8.45 20,10.15 20,12c0,4.42 -3.58,8 -8,8z");
    }

    private static final ImageVector Broadcast_delegate$lambda$0() {
        // Three subpaths form the dot and two arcs. Each arc's lower ends are joined by the short
        // l1,-1.74 and l1,1.73 segments.
        return INSTANCE.icon("broadcast", "M12,11c-1.1,0 -2,0.9 -2,2s0.9,2 2,2 2,-0.9 2,-2 -0.9,-2 -2,-2zM18,13c0,-3.31 -2.69,-6 -6,-6s-6,2.69 -6,6c0,2.22 1.21,4.15 3,5.19l1,-1.74c-1.19,-0.7 -2,-1.97 -2,-3.45 0,-2.21 1.79,-4 4,-4s4,1.79 4,4c0,1.48 -0.81,2.75 -2,3.45l1,1.74c1.79,-1.04 3,-2.97 3,-5.19zM12,3C6.48,3 2,7.48 2,13c0,3.7 2.01,6.92 4.99,8.65l1,-1.73C5.61,18.53 4,15.96 4,13c0,-4.42 3.58,-8 8,-8s8,3.58 8,8c0,2.96 -1.61,5.53 -4,6.92l1,1.73c2.99,-1.73 5,-4.95 5,-8.65 0,-5.52 -4.48,-10 -10,-10z");
    }

    private static final ImageVector Cast_delegate$lambda$0() {
        return INSTANCE.icon("cast", "M21,3H3c-1.1,0 -2,0.9 -2,2v3h2V5h18v14h-7v2h7c1.1,0 2,-0.9 2,-2V5c0,-1.1 -0.9,-2 -2,-2zM1,18v3h3c0,-1.66 -1.34,-3 -3,-3zM1,14v2c2.76,0 5,2.24 5,5h2c0,-3.87 -3.13,-7 -7,-7zM1,10v2c4.97,0 9,4.03 9,9h2c0,-6.08 -4.93,-11 -11,-11z");
    }

    private static final ImageVector Check_delegate$lambda$0() {
        // Coordinate pairs that follow an L with no new letter repeat the L, so "L9,19 21,7" draws
        // two lines. The final l-1.41,-1.41 then lands at (19.59,5.59) before z returns to
        // (9,16.17).
        return INSTANCE.icon("check", "M9,16.17L4.83,12l-1.42,1.41L9,19 21,7l-1.41,-1.41z");
    }

    private static final ImageVector ChevronLeft_delegate$lambda$0() {
        // After a lowercase l, the unlettered pairs stay relative. From (14,6), l-6,6 reaches the
        // point (8,12), and the next pair 6,6 reaches (14,18).
        return INSTANCE.icon("chevronLeft", "M15.41,7.41L14,6l-6,6 6,6 1.41,-1.41L10.83,12z");
    }

    private static final ImageVector ChevronRight_delegate$lambda$0() {
        // Mirrors chevronLeft about x = 12: its point is (16,12), since 24 − 8 = 16, reached by
        // l6,-6 from (10,18).
        return INSTANCE.icon("chevronRight", "M10,6L8.59,7.41 13.17,12l-4.58,4.59L10,18l6,-6z");
    }

    private static final ImageVector Close_delegate$lambda$0() {
        return INSTANCE.icon("close", "M19,6.41L17.59,5 12,10.59 6.41,5 5,6.41 10.59,12 5,17.59 6.41,19 12,13.41 17.59,19 19,17.59 13.41,12z");
    }

    private static final ImageVector Collapse_delegate$lambda$0() {
        // Two subpaths whose points meet toward the middle, at (12,14) and (12,10), as opposed to
        // expand, whose points sit at (12,3) and (12,21).
        return INSTANCE.icon("collapse", "M7.41,18.59L8.83,20 12,16.83 15.17,20l1.41,-1.41L12,14l-4.59,4.59zM16.59,5.41L15.17,4 12,7.17 8.83,4 7.41,5.41 12,10l4.59,-4.59z");
    }

    private static final ImageVector Contrast_delegate$lambda$0() {
        // Coordinates reach 0.69 and 23.31, so this shape comes within 0.69 units of every edge of
        // the 24-unit square.
        return INSTANCE.icon("contrast", "M20,15.31L23.31,12 20,8.69V4h-4.69L12,0.69 8.69,4H4v4.69L0.69,12 4,15.31V20h4.69L12,23.31 15.31,20H20v-4.69zM12,18V6c3.31,0 6,2.69 6,6s-2.69,6 -6,6z");
    }

    private static final ImageVector Emoji_delegate$lambda$0() {
        return INSTANCE.icon("emoji", "M11.99,2C6.47,2 2,6.48 2,12s4.47,10 9.99,10C17.52,22 22,17.52 22,12S17.52,2 11.99,2zM12,20c-4.42,0 -8,-3.58 -8,-8s3.58,-8 8,-8 8,3.58 8,8 -3.58,8 -8,8zM15.5,11c0.83,0 1.5,-0.67 1.5,-1.5S16.33,8 15.5,8 14,8.67 14,9.5s0.67,1.5 1.5,1.5zM8.5,11c0.83,0 1.5,-0.67 1.5,-1.5S9.33,8 8.5,8 7,8.67 7,9.5 7.67,11 8.5,11zM12,17.5c2.33,0 4.31,-1.46 5.11,-3.5H6.89c0.8,2.04 2.78,3.5 5.11,3.5z");
    }

    private static final ImageVector Expand_delegate$lambda$0() {
        // Uses the same chevron sizes as collapse, with each point moved to the outer end: 12,3 at
        // the top and 12,21 at the bottom.
        return INSTANCE.icon("expand", "M12,5.83L15.17,9l1.41,-1.41L12,3 7.41,7.59 8.83,9 12,5.83zM12,18.17L8.83,15l-1.41,1.41L12,21l4.59,-4.59L15.17,15 12,18.17z");
    }

    private static final ImageVector Fullscreen_delegate$lambda$0() {
        // Four subpaths, one L-shaped corner bracket each, all 5 units long on each side and 2
        // thick. For example, the first runs from (7,14) to (5,19) to (10,17).
        return INSTANCE.icon("fullscreen", "M7,14H5v5h5v-2H7v-3zM5,10h2V7h3V5H5v5zM17,17h-3v2h5v-5h-2v3zM14,5v2h3v3h2V5h-5z");
    }

    private static final ImageVector Forum_delegate$lambda$0() {
        return INSTANCE.icon("forum", "M21,6h-2v9H6v2c0,0.55 0.45,1 1,1h11l4,4V7c0,-0.55 -0.45,-1 -1,-1zM17,12V3c0,-0.55 -0.45,-1 -1,-1H3c-0.55,0 -1,0.45 -1,1v14l4,-4h10c0.55,0 1,-0.45 1,-1z");
    }

    private static final ImageVector Hand_delegate$lambda$0() {
        // The shape covers the full height. It starts a finger at (13.5,0), and c0,2.2 -1.8,4 -4,4
        // from (23,20) ends at (19,24).
        return INSTANCE.icon("hand", "M23,5.5V20c0,2.2 -1.8,4 -4,4h-7.3c-1.08,0 -2.1,-0.43 -2.85,-1.19L1,14.83c0,0 1.26,-1.23 1.3,-1.25c0.22,-0.19 0.49,-0.29 0.79,-0.29c0.22,0 0.42,0.06 0.6,0.16C3.73,13.46 8,15.91 8,15.91V4c0,-0.83 0.67,-1.5 1.5,-1.5S11,3.17 11,4v7h1V1.5C12,0.67 12.67,0 13.5,0S15,0.67 15,1.5V11h1V2.5C16,1.67 16.67,1 17.5,1S19,1.67 19,2.5V11h1V5.5C20,4.67 20.67,4 21.5,4S23,4.67 23,5.5z");
    }

    private static final ImageVector Image_delegate$lambda$0() {
        return INSTANCE.icon("image", "M21,19V5c0,-1.1 -0.9,-2 -2,-2H5c-1.1,0 -2,0.9 -2,2v14c0,1.1 0.9,2 2,2h14c1.1,0 2,-0.9 2,-2zM8.5,13.5l2.5,3.01L14.5,12l4.5,6H5l3.5,-4.5z");
    }

    private static final ImageVector Info_delegate$lambda$0() {
        return INSTANCE.icon("info", "M12,2C6.48,2 2,6.48 2,12s4.48,10 10,10 10,-4.48 10,-10S17.52,2 12,2zM13,17h-2v-6h2v6zM13,9h-2V7h2v2z");
    }

    private static final ImageVector Leave_delegate$lambda$0() {
        // The arrow tip is (22,12), reached by l5,-5 from (17,17). The open frame on the left
        // spans x 2 to 12.
        return INSTANCE.icon("leave", "M17,7l-1.41,1.41L18.17,11H8v2h10.17l-2.58,2.58L17,17l5,-5zM4,5h8V3H4c-1.1,0 -2,0.9 -2,2v14c0,1.1 0.9,2 2,2h8v-2H4V5z");
    }

    private static final ImageVector MicOff_delegate$lambda$0() {
        // The last segment runs from (21,19.73) to (4.27,3) and, with the 1.27-unit offsets around
        // it, forms the diagonal slash across the microphone.
        return INSTANCE.icon("micOff", "M19,11h-1.7c0,0.74 -0.16,1.43 -0.43,2.05l1.23,1.23c0.56,-0.98 0.9,-2.09 0.9,-3.28zM14.98,11.17c0,-0.06 0.02,-0.11 0.02,-0.17V5c0,-1.66 -1.34,-3 -3,-3S9,3.34 9,5v0.18l5.98,5.99zM4.27,3L3,4.27l6.01,6.01V11c0,1.66 1.33,3 2.99,3 0.22,0 0.44,-0.03 0.65,-0.08l1.66,1.66c-0.71,0.33 -1.5,0.52 -2.31,0.52 -2.76,0 -5.3,-2.1 -5.3,-5.1H5c0,3.41 2.72,6.23 6,6.72V21h2v-3.28c0.91,-0.13 1.77,-0.45 2.54,-0.9L19.73,21 21,19.73 4.27,3z");
    }

    private static final ImageVector Mic_delegate$lambda$0() {
        // The capsule spans x 9 to 15 and y 2 to 14. The stand's stem spans x 11 to 13 down to y =
        // 21.
        return INSTANCE.icon("mic", "M12,14c1.66,0 3,-1.34 3,-3V5c0,-1.66 -1.34,-3 -3,-3S9,3.34 9,5v6c0,1.66 1.34,3 3,3zM17.3,11c0,3 -2.54,5.1 -5.3,5.1S6.7,14 6.7,11H5c0,3.41 2.72,6.23 6,6.72V21h2v-3.28c3.28,-0.48 6,-3.3 6,-6.72h-1.7z");
    }

    private static final ImageVector MoreVert_delegate$lambda$0() {
        // Three circles of radius 2 centred at x = 12, with centres at y = 6, 12 and 18, each
        // drawn as two relative arcs.
        return INSTANCE.icon("moreVert", "M12,8c1.1,0 2,-0.9 2,-2s-0.9,-2 -2,-2 -2,0.9 -2,2 0.9,2 2,2zM12,10c-1.1,0 -2,0.9 -2,2s0.9,2 2,2 2,-0.9 2,-2 -0.9,-2 -2,-2zM12,16c-1.1,0 -2,0.9 -2,2s0.9,2 2,2 2,-0.9 2,-2 -0.9,-2 -2,-2z");
    }

    private static final ImageVector Pause_delegate$lambda$0() {
        // Two bars, each 4 wide and 14 tall: the first spans x 6 to 10 and the second x 14 to 18,
        // both from y 5 to 19.
        return INSTANCE.icon("pause", "M6,19h4V5H6v14zM14,5v14h4V5h-4z");
    }

    private static final ImageVector People_delegate$lambda$0() {
        return INSTANCE.icon("people", "M16,11c1.66,0 2.99,-1.34 2.99,-3S17.66,5 16,5c-1.66,0 -3,1.34 -3,3s1.34,3 3,3zM8,11c1.66,0 2.99,-1.34 2.99,-3S9.66,5 8,5C6.34,5 5,6.34 5,8s1.34,3 3,3zM8,13c-2.33,0 -7,1.17 -7,3.5V19h14v-2.5c0,-2.33 -4.67,-3.5 -7,-3.5zM16,13c-0.29,0 -0.62,0.02 -0.97,0.05 1.16,0.84 1.97,1.97 1.97,3.45V19h6v-2.5c0,-2.33 -4.67,-3.5 -7,-3.5z");
    }

    private static final ImageVector PersonRemove_delegate$lambda$0() {
        // The minus bar is the rectangle x 17 to 23, y 10 to 12, placed beside the head circle of
        // radius 4 at (10,8).
        return INSTANCE.icon("personRemove", "M14,8c0,-2.21 -1.79,-4 -4,-4S6,5.79 6,8s1.79,4 4,4 4,-1.79 4,-4zM17,10v2h6v-2h-6zM2,18v2h16v-2c0,-2.66 -5.33,-4 -8,-4s-8,1.34 -8,4z");
    }

    private static final ImageVector Play_delegate$lambda$0() {
        // A triangle from (8,5) down 14 to (8,19), then relatively 11,−7 to (19,12), closed by z.
        return INSTANCE.icon("play", "M8,5v14l11,-7z");
    }

    private static final ImageVector Record_delegate$lambda$0() {
        // Three circles centred at (12,12) with radii 5, 10 and 8; the radius-8 circle is the
        // inner edge of the ring.
        return INSTANCE.icon("record", "M12,7c-2.76,0 -5,2.24 -5,5s2.24,5 5,5 5,-2.24 5,-5 -2.24,-5 -5,-5zM12,2C6.48,2 2,6.48 2,12s4.48,10 10,10 10,-4.48 10,-10S17.52,2 12,2zM12,20c-4.42,0 -8,-3.58 -8,-8s3.58,-8 8,-8 8,3.58 8,8 -3.58,8 -8,8z");
    }

    private static final ImageVector Refresh_delegate$lambda$0() {
        // The arrowhead corner is (20,4). The final l-2.35,2.35 ends at (17.65,6.35), the point
        // where the path began, so z adds no visible segment.
        return INSTANCE.icon("refresh", "M17.65,6.35C16.2,4.9 14.21,4 12,4c-4.42,0 -7.99,3.58 -7.99,8s3.57,8 7.99,8c3.73,0 6.84,-2.55 7.73,-6h-2.08c-0.82,2.33 -3.04,4 -5.65,4 -3.31,0 -6,-2.69 -6,-6s2.69,-6 6,-6c1.66,0 3.14,0.69 4.22,1.78L13,11h7V4l-2.35,2.35z");
    }

    // Built like icon(), but auto-mirrored.
    private static final ImageVector Send_delegate$lambda$0() {
        // Its tip sits at (23,12) and its tail at x = 2.01.
        return IconVectorsKt.filledIcon("send", "M2.01,21L23,12 2.01,3 2,10l15,2 -15,2z", true);
    }

    private static final ImageVector Slideshow_delegate$lambda$0() {
        // The play triangle (10,8), (10,16), (15,12) sits inside the frame. The frame's inner
        // border at 5 to 19 leaves a 2-unit edge.
        return INSTANCE.icon("slideshow", "M10,8v8l5,-4 -5,-4zM19,3H5c-1.1,0 -2,0.9 -2,2v14c0,1.1 0.9,2 2,2h14c1.1,0 2,-0.9 2,-2V5c0,-1.1 -0.9,-2 -2,-2zM19,19H5V5h14v14z");
    }

    private static final ImageVector StopCircle_delegate$lambda$0() {
        // A 10-radius circle at (12,12) followed by the 8-unit square x 8 to 16, y 8 to 16.
        return INSTANCE.icon("stopCircle", "M12,2C6.48,2 2,6.48 2,12s4.48,10 10,10 10,-4.48 10,-10S17.52,2 12,2zM16,16H8V8h8v8z");
    }

    private static final ImageVector Timer_delegate$lambda$0() {
        // The stem x 11 to 13, y 8 to 14 points up from the dial centre. The dial is a radius-9
        // circle at (12,13) with a radius-7 inner edge.
        return INSTANCE.icon("timer", "M15,1H9v2h6V1zM11,14h2V8h-2v6zM19.03,7.39l1.42,-1.42c-0.43,-0.51 -0.9,-0.99 -1.41,-1.41l-1.42,1.42C16.07,4.74 14.12,4 12,4c-4.97,0 -9,4.03 -9,9s4.02,9 9,9 9,-4.03 9,-9c0,-2.12 -0.74,-4.07 -1.97,-5.61zM12,20c-3.87,0 -7,-3.13 -7,-7s3.13,-7 7,-7 7,3.13 7,7 -3.13,7 -7,7z");
    }

    private static final ImageVector Tune_delegate$lambda$0() {
        // Six rectangles, three sliders each with a knob. Every bar is 2 units thick, and the rows
        // sit at y 5–7, 11–13 and 17–19.
        return INSTANCE.icon("tune", "M3,17v2h6v-2H3zM3,5v2h10V5H3zM13,21v-2h8v-2h-8v-2h-2v6h2zM7,9v2H3v2h4v2h2V9H7zM21,13v-2H11v2h10zM15,9h2V7h4V5h-4V3h-2v6z");
    }

    private static final ImageVector VideocamOff_delegate$lambda$0() {
        // Like micOff, the slash is the band from (3.27,2) to (21,19.73), with its ends 1.27 units
        // apart.
        return INSTANCE.icon("videocamOff", "M21,6.5l-4,4V7c0,-0.55 -0.45,-1 -1,-1H9.82L21,17.18V6.5zM3.27,2L2,3.27 4.73,6H4c-0.55,0 -1,0.45 -1,1v10c0,0.55 0.45,1 1,1h12c0.21,0 0.39,-0.08 0.54,-0.18L19.73,21 21,19.73 3.27,2z");
    }

    private static final ImageVector Videocam_delegate$lambda$0() {
        // The body spans x 3 to 17 and y 6 to 18. The lens triangle adds v-11 on x = 21, from y
        // 17.5 back up to 6.5.
        return INSTANCE.icon("videocam", "M17,10.5V7c0,-0.55 -0.45,-1 -1,-1H4c-0.55,0 -1,0.45 -1,1v10c0,0.55 0.45,1 1,1h12c0.55,0 1,-0.45 1,-1v-3.5l4,4v-11l-4,4z");
    }

    private static final ImageVector VisibilityOff_delegate$lambda$0() {
        // Four subpaths: the eye outline, the slash from (2,4.27) to (21,20.73), and two pieces of
        // the pupil cut by that slash.
        return INSTANCE.icon("visibilityOff", "M12,7c2.76,0 5,2.24 5,5 0,0.65 -0.13,1.26 -0.36,1.83l2.92,2.92c1.51,-1.26 2.7,-2.89 3.43,-4.75 -1.73,-4.39 -6,-7.5 -11,-7.5 -1.4,0 -2.74,0.25 -3.98,0.7l2.16,2.16C10.74,7.13 11.35,7 12,7zM2,4.27l2.28,2.28 0.46,0.46C3.08,8.3 1.78,10.02 1,12c1.73,4.39 6,7.5 11,7.5 1.55,0 3.03,-0.3 4.38,-0.84l0.42,0.42L19.73,22 21,20.73 3.27,3 2,4.27zM7.53,9.8l1.55,1.55c-0.05,0.21 -0.08,0.43 -0.08,0.65 0,1.66 1.34,3 3,3 0.22,0 0.44,-0.03 0.65,-0.08l1.55,1.55c-0.67,0.33 -1.41,0.53 -2.2,0.53 -2.76,0 -5,-2.24 -5,-5 0,-0.79 0.2,-1.53 0.53,-2.2zM11.84,9.02l3.15,3.15 0.02,-0.16c0,-1.66 -1.34,-3 -3,-3l-0.17,0.01z");
    }

    private static final ImageVector Visibility_delegate$lambda$0() {
        // The outer eye spans x 1 to 23. The two inner circles of radius 5 and 3 share the centre
        // (12,12).
        return INSTANCE.icon("visibility", "M12,4.5C7,4.5 2.73,7.61 1,12c1.73,4.39 6,7.5 11,7.5s9.27,-3.11 11,-7.5c-1.73,-4.39 -6,-7.5 -11,-7.5zM12,17c-2.76,0 -5,-2.24 -5,-5s2.24,-5 5,-5 5,2.24 5,5 -2.24,5 -5,5zM12,9c-1.66,0 -3,1.34 -3,3s1.34,3 3,3 3,-1.34 3,-3 -1.34,-3 -3,-3z");
    }

    private static final ImageVector VolumeUp_delegate$lambda$0() {
        // The speaker body ends at x = 12. The two arcs at x 14 to 16.5 and 14 to 21 form the
        // sound waves.
        return INSTANCE.icon("volumeUp", "M3,9v6h4l5,5V4L7,9H3zM16.5,12c0,-1.77 -1.02,-3.29 -2.5,-4.03v8.05c1.48,-0.73 2.5,-2.25 2.5,-4.02zM14,3.23v2.06c2.89,0.86 5,3.54 5,6.71s-2.11,5.85 -5,6.71v2.06c4.01,-0.91 7,-4.49 7,-8.77s-2.99,-7.86 -7,-8.77z");
    }

    // Builds a 24x24 icon with a single solid-filled path.
    private final ImageVector icon(String name, String pathData) {
        // The path strings use coordinates from 0 to 24 (see filledIcon). The Add cross, for
        // example, spans 5 to 19 on both axes.
        return IconVectorsKt.filledIcon(name, pathData, false);
    }

    public final ImageVector getAdd() {
        // The first call runs Add_delegate$lambda$0 through addLazy and stores the result; every
        // later call returns that same object.
        return (ImageVector) addLazy.getValue();
    }

    public final ImageVector getArrowDown() {
        // After the first call, the cast is the only work done, because the Lazy returns its
        // stored value.
        return (ImageVector) arrowDownLazy.getValue();
    }

    public final ImageVector getBlock() {
        return (ImageVector) blockLazy.getValue();
    }

    public final ImageVector getBroadcast() {
        return (ImageVector) broadcastLazy.getValue();
    }

    public final ImageVector getCast() {
        return (ImageVector) castLazy.getValue();
    }

    public final ImageVector getCheck() {
        return (ImageVector) checkLazy.getValue();
    }

    public final ImageVector getChevronLeft() {
        return (ImageVector) chevronLeftLazy.getValue();
    }

    public final ImageVector getChevronRight() {
        return (ImageVector) chevronRightLazy.getValue();
    }

    public final ImageVector getClose() {
        return (ImageVector) closeLazy.getValue();
    }

    public final ImageVector getCollapse() {
        return (ImageVector) collapseLazy.getValue();
    }

    public final ImageVector getContrast() {
        return (ImageVector) contrastLazy.getValue();
    }

    public final ImageVector getEmoji() {
        return (ImageVector) emojiLazy.getValue();
    }

    public final ImageVector getExpand() {
        return (ImageVector) expandLazy.getValue();
    }

    public final ImageVector getForum() {
        return (ImageVector) forumLazy.getValue();
    }

    public final ImageVector getFullscreen() {
        return (ImageVector) fullscreenLazy.getValue();
    }

    public final ImageVector getHand() {
        // Returns the same vector for the life of the class; createHand is the way to get a new
        // one.
        return (ImageVector) handLazy.getValue();
    }

    public final ImageVector getImage() {
        return (ImageVector) imageLazy.getValue();
    }

    public final ImageVector getInfo() {
        return (ImageVector) infoLazy.getValue();
    }

    public final ImageVector getLeave() {
        return (ImageVector) leaveLazy.getValue();
    }

    public final ImageVector getMic() {
        return (ImageVector) micLazy.getValue();
    }

    public final ImageVector getMicOff() {
        return (ImageVector) micOffLazy.getValue();
    }

    public final ImageVector getMoreVert() {
        return (ImageVector) moreVertLazy.getValue();
    }

    public final ImageVector getPause() {
        return (ImageVector) pauseLazy.getValue();
    }

    public final ImageVector getPeople() {
        return (ImageVector) peopleLazy.getValue();
    }

    public final ImageVector getPersonRemove() {
        return (ImageVector) personRemoveLazy.getValue();
    }

    public final ImageVector getPlay() {
        return (ImageVector) playLazy.getValue();
    }

    public final ImageVector getRecord() {
        return (ImageVector) recordLazy.getValue();
    }

    public final ImageVector getRefresh() {
        return (ImageVector) refreshLazy.getValue();
    }

    public final ImageVector getSend() {
        // Returns the vector built with mirroring, the only getter whose icon is built that way.
        return (ImageVector) sendLazy.getValue();
    }

    public final ImageVector getSlideshow() {
        return (ImageVector) slideshowLazy.getValue();
    }

    public final ImageVector getStopCircle() {
        return (ImageVector) stopCircleLazy.getValue();
    }

    public final ImageVector getTimer() {
        return (ImageVector) timerLazy.getValue();
    }

    public final ImageVector getTune() {
        // Like the other getters, returns null only if filledIcon itself returned null, since the
        // cast accepts null.
        return (ImageVector) tuneLazy.getValue();
    }

    public final ImageVector getVideocam() {
        return (ImageVector) videocamLazy.getValue();
    }

    public final ImageVector getVideocamOff() {
        return (ImageVector) videocamOffLazy.getValue();
    }

    public final ImageVector getVisibility() {
        return (ImageVector) visibilityLazy.getValue();
    }

    public final ImageVector getVisibilityOff() {
        return (ImageVector) visibilityOffLazy.getValue();
    }

    public final ImageVector getVolumeUp() {
        // The same Lazy pattern as every other getter; volumeUpLazy is built on first access here
        // and cached afterward.
        return (ImageVector) volumeUpLazy.getValue();
    }
}
