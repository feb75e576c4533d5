/**
 * Draws a white triangle with one corner at a fixed point and two corners re-randomised on every
 * update, for 2000 ms after reset or resetTimer, after which update marks it inactive. The corners
 * come from MathUtils.nextRandom shifted by -100 and -30. When followCamera is set, the game
 * canvas scroll position is subtracted so the point stays put in world coordinates. paint restores
 * the previous translation after drawing.
 */
public final class SparkleEffect extends Effect {
	private int x1;
	private int y1;
	private int x2;
	private int y2;
	private int x;
	private int y;
	private long startTime;
	private boolean followCamera;
	private int duration;

	public SparkleEffect(int x, int y, boolean followCamera) {
		this.layer = 1;
		this.x = x;
		this.y = y;
		this.visible = true;
		this.followCamera = followCamera;
	}

	public final void resetTimer(int millis) {
		super.reset();
		this.duration = 2000;
		this.startTime = System.currentTimeMillis();
	}

	public final void reset() {
		resetTimer(2000);
	}

	public final void paint() {
		Display2.graphics.setColor(16777215);
		int oldTx = Display2.graphics.getTranslateX();
		int oldTy = Display2.graphics.getTranslateY();

		int camX = 0;
		int camY = 0;
		if (this.followCamera) {
			camX = MenuListener.gameCanvas.scrollX.position;
			camY = MenuListener.gameCanvas.scrollY.position;
		}

		Display2.graphics.translate(-camX + this.x, -camY + this.y);
		Display2.graphics.fillTriangle(0, 0, 0 + this.x1, 0 + this.y1, 0 + this.x1 + this.x2, 0 + this.y1 + this.y2);
		Display2.graphics.translate(oldTx - Display2.graphics.getTranslateX(), oldTy - Display2.graphics.getTranslateY());
	}

	public final void update(long time) {
		if (time - this.startTime >= this.duration) {
			this.active = false;
			return;
		}
		this.x1 = MathUtils.nextRandom(400) - 100;
		this.y1 = MathUtils.nextRandom(400) - 100;
		this.x2 = MathUtils.nextRandom(60) - 30;
		this.y2 = MathUtils.nextRandom(60) - 30;
	}
}
