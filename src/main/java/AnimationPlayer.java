/*
 * Plays frame sequences from an AnimationData, building each frame from rectangular regions of one
 * image. play selects a sequence and rewinds it to its first frame. Each draw paints the current
 * frame and then moves the timing on by one tick, setting finished on the tick that wraps the
 * sequence back to position 0. Parts are drawn through Nokia DirectGraphics so that mirrored parts
 * can use its flip and rotate modes.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationPlayer {

    /**
     * Slots: [0] current frame id, [1] sequence, [2] position within the sequence, [3] ticks spent
     * on that position.
     */
    public int[]            state = new int[4];
    public boolean          finished;
    public Image            image;
    public byte             currentId;     // current sequence id
    public AnimationData    data;

    public AnimationPlayer() {}
    
    public AnimationPlayer(Image image, AnimationData data) {
        this.image = image;
        this.data = data;
    }

    public final void play(int sequence) {
        setAnimation(sequence, false);
    }
    
    /**
     * Resets only when forced or when the sequence changes. Asking again for the sequence already
     * playing keeps its position, sets finished and returns true.
     */
    private boolean setAnimation(int sequence, boolean forced) {
        if (forced || (sequence != state[1])) {
            finished = false;
            state[1] = sequence;
            state[2] = 0;
            state[3] = 0;
            state[0] = getFrame(state[1], state[2]);
            currentId = toByte(sequence);
            return false;
        }
        finished = true;
        return true;
    }
    
    private int getFrame(int sequence, int frameIndex) {
        // Each sequence row holds (frame id, duration) byte pairs, so position n reads index 2n.
        // Masking gives ids 0 to 255.
        return data.animationFrames[sequence][frameIndex << 1] & 0xff;
    }
    
    /**
     * Each call is one tick. With duration 3, ticks 1 and 2 return early and the third moves to
     * the next position. Stepping past the last position wraps to 0 and returns true.
     */
    private boolean advance() {
        boolean animFinished = false;
        state[3]++;
        if (state[3] < data.animationFrames[state[1]][(state[2] << 1) + 1]) {
            return false;
        }
        state[2]++;
        if (state[2] > data.animationLengths[state[1]] - 1) {
            state[2] = 0;
            animFinished = true;
        }
        state[0] = getFrame(state[1], state[2]);
        state[3] = 0;
        return animFinished;
    }
    
    public final void draw(Graphics g, int x, int y) {
        // Drawing comes before advancing so that the first draw after play shows position 0.
        drawFrame(this, g, x, y, state[0]);
        finished = advance();
    }

    private static void drawFrame(AnimationPlayer player, Graphics graphics, int x, int y, int frame) {
        short x0, y0, width, height;
        int region, flag, left, top;
        DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
        byte[] parts = player.data.frameCommands[frame];
        
        // Each part is 4 bytes: region index, flip flag, and signed x and y offsets from the draw
        // point.
        for (int part = 0; part < parts.length; part += 4) {
            // regionTable holds 4 shorts per rect, so the index is multiplied by 4.
            region = (parts[part] & 0xff) << 2;
            flag = parts[part + 1] & 0xff;
            
            x0 = player.data.regionTable[region];
            y0 = player.data.regionTable[region + 1];
            width =  player.data.regionTable[region + 2];
            height = player.data.regionTable[region + 3];
            
            boolean unflippedX = (flag & 1) == 0;
            boolean unflippedY = (flag & 2) == 0;
            
            left = x + parts[part + 2];
            top = y + parts[part + 3];
            
            // Mirrored parts are anchored at their far edge
            left -= unflippedX ? 0 : width;
            top -= unflippedY ? 0 : height;
            
            // A part starting at or beyond 220 on either axis ends the whole frame, so any parts
            // after it are skipped too.
            if ((left >= 220) || (top >= 220)) {
                return;
            }
            
            if (flag == 0) {
                // The clip confines drawing to the part's rectangle, and the whole image is then
                // shifted so that region (x0, y0) lands at (left, top). The clip is restored
                // afterwards.
                graphics.setClip(left, top, width, height);
                
                dg.drawImage(player.image, left - x0, top - y0, 0, 0);
                graphics.setClip(0, 0, 220, 220);
            } else if (flag == 1) {
                graphics.setClip(left, top, width, height);
                
                // Flipping mirrors the whole image, so the region starts at width - (x0 + width)
                // in the flipped copy. For example, with image width 100, x0 10 and region width
                // 20, it starts at 70 and the image is drawn at left - 70.
                dg.drawImage(player.image, left - (player.image.getWidth() - (x0 + width)), top - y0, 0, DirectGraphics.FLIP_HORIZONTAL);
                graphics.setClip(0, 0, 220, 220);
            } else if (flag == 2) {
                graphics.setClip(left, top, width, height);
                
                dg.drawImage(player.image, left - x0, top - (player.image.getHeight() - (y0 + height)), 0, DirectGraphics.FLIP_VERTICAL);
                graphics.setClip(0, 0, 220, 220);
            } else if (flag == 3) {
                graphics.setClip(left, top, width, height);
                
                // A 180 degree rotation mirrors both axes, so both mirrored offsets are used.
                dg.drawImage(player.image, left - (player.image.getWidth() - (x0 + width)), top - (player.image.getHeight() - (y0 + height)), 0, DirectGraphics.ROTATE_180);
                graphics.setClip(0, 0, 220, 220);
            }
        }
    }

    private static byte toByte(int i) {
        return (byte) i;
    }
}
