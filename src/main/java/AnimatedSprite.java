/*
 * Draws a one-shot animation at a fixed point using the canvas's flashSprite player. The
 * constructor stores the position and builds one Placement from it. Each draw adds a camera offset
 * to every placement, and once the player reports a finished pass, done is set and later draws
 * return at once.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite {

    public GameCanvas game;
    
    public Placement[] placements;
    public AnimationPlayer animation;
    public boolean done;
    public int x;
    public int y;

    public AnimatedSprite(GameCanvas game, int x, int y) {
        this.game = game;
        
        done = false;
        
        this.x = x;
        this.y = y;
            
        // animation is still null at this point, so the canvas's player is always taken; the
        // reference is shared, not a private copy.
        if (animation == null) {
            animation = game.flashSprite;
        }

        initPlacements();
    }

    private static Placement createPlacement(int x, int y) {
        Placement placement = new Placement();
        placement.x = x;
        placement.y = y;
        return placement;
    }

    private void initPlacements() {
        placements = new Placement[1];
        placements[0] = createPlacement(x, y);
    }

    public final void draw(Graphics g, int dx, int dy) {
        
        if ((placements == null) || done) {
            return;
        }
        
        for (int i = 0; i < placements.length; i++) {
            if (placements[i] != null) {
                animation.draw(g, placements[i].x + dx, placements[i].y + dy);
                // The player advances inside its own draw, so done is set on the draw that
                // completes its last frame.
                if (animation.finished) {
                    done = true;
                }
            }
        }
    }

    
}
