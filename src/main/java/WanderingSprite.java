/*
 * Two-frame sprite that walks in 2-pixel steps toward a target point and, once there, picks a new
 * random target near it, clamped to 0..maxX and to a floor of 40 and a ceiling of maxY. update
 * drives both the animation and the movement from the time it is given. paint draws the current
 * frame relative to the camera position.
 */
import javax.microedition.lcdui.game.Sprite;

public final class WanderingSprite extends BaseSprite {
    public int maxX;
    public int maxY;
    private int frame;
    private long lastFrameTime;
    public int targetX;
    public int targetY;
    private boolean facingRight = true;

    public WanderingSprite() {
        this.setBounds(new Rect(-5, -4, 9, 8));
    }

    public final void paint(int cameraX, int cameraY) {
        // Frames are 9x8 cells side by side. The sprite is mirrored when it faces left,
        // and it is drawn 50 pixels above y.
        Display2.graphics.drawRegion(Assets.spriteSheet, 9 * this.frame, 0, 9, 8,
                this.facingRight ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, this.x - cameraX, this.y - cameraY - 50, 0);
    }

    public final void update(long time) {
        super.update(time);
        // The frame flips between 0 and 1 once more than 100 ms have passed since the last flip.
        if (time - this.lastFrameTime > 100L) {
            this.lastFrameTime = time;
            this.frame = (this.frame + 1) % 2;
        }

        if (MathUtils.absolute(this.targetY - this.y) > 2
                || MathUtils.absolute(this.targetX - this.x) > 2) {
            // step two pixels along the dominant axis towards the target
            if (MathUtils.absolute(this.targetX - this.x) > MathUtils
                    .absolute(this.targetY - this.y)) {
                // Ties on distance take the y branch, because the comparison is strict.
                if (this.targetX > this.x) {
                    this.x += 2;
                    this.facingRight = true;
                } else {
                    this.facingRight = false;
                    this.x -= 2;
                }

                // Stops once the main axis is reached, which also keeps the division below from
                // dividing by zero.
                if (this.targetX == this.x) {
                    return;
                }

                if (this.targetX > this.x) {
                    // The side step is 2 * remaining cross distance / remaining main distance,
                    // truncated. From (0,0) toward (10,5), x becomes 2 and y gains 2*5/8 = 1.
                    this.y += 2 * (this.targetY - this.y) / (this.targetX - this.x);
                } else {
                    // Moving left flips both signs: from (10,0) toward (0,5), x becomes 8 and y
                    // gains 2*(0-5)/(0-8) = 1.
                    this.y += 2 * (this.y - this.targetY) / (this.targetX - this.x);
                }
            } else {
                if (this.targetY > this.y) {
                    this.y += 2;
                } else {
                    this.y -= 2;
                }

                if (this.targetY == this.y) {
                    return;
                }

                if (this.targetY > this.y) {
                    this.x += 2 * (this.targetX - this.x) / (this.targetY - this.y);
                } else {
                    this.x += 2 * (this.x - this.targetX) / (this.targetY - this.y);
                }
            }

        } else {
            // target reached: pick a new random target nearby, kept inside the bounds
            this.x = this.targetX;
            this.y = this.targetY;
            // Each axis of the target shifts by nextRandom(40) - 20 and is then clamped. y is
            // clamped up to 40 first and down to maxY after, so maxY wins when it is below 40.
            this.targetX += MathUtils.nextRandom(40) - 20;
            this.targetY += MathUtils.nextRandom(40) - 20;
            if (this.targetX < 0) {
                this.targetX = 0;
            }

            if (this.targetX > this.maxX) {
                this.targetX = this.maxX;
            }

            if (this.targetY - 40 < 0) {
                this.targetY = 40;
            }

            if (this.targetY > this.maxY) {
                this.targetY = this.maxY;
            }

        }
    }
}
