/*
 * Drives one pooled game object whose integer state picks its behaviour, with the bits under mask
 * 0xFF000 choosing a group: 4096 for the object whose contacts cost GameScene.life and which
 * collects pickups, 8192 for the shots and helpers that group spawns, 69632 for enemies and
 * bosses, 73728 for their shots and 131072 for falling pickups. loadData must run first to fill
 * the static frame, cell and sprite-part tables that render draws from and update reads collision
 * boxes from. reset activates a slot, update moves it, fires and rebuilds its boxes, checkHit
 * applies damage and pickup effects between two objects, and render draws the frame or a death
 * effect, ending the stage for some bosses. Objects spawned from here go through spawnProjectile,
 * which asks the scene for a slot and tags the child with this slot as its targetIndex. Shared
 * counters on GameScene and GameScreen2 carry shot power, life, energy, summons and scores between
 * objects.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class BossSprite {

	/**
	 * Cached from game.canvas in the constructor; render uses it to reach the order screen when a
	 * 69635 boss ends.
	 */
	private GameScreen2	screen;
	/**
	 * Exact behaviour code; update and render switch on the full value, while checkHit and render
	 * also group it with state & 0xFF000, so 69635 falls in group 69632 and 4097 in group 4096.
	 */
	private int			state;
	/**
	 * Index of this object in the scene's pool, copied into each spawned child's targetIndex.
	 */
	private int			slot;
	/**
	 * Index into the static frame tables; it selects both the drawn parts and the collision boxes.
	 */
	private int			frame;
	int					posX;
	int					posY;
	/**
	 * 1 draws parts as stored and -1 mirrors parts and boxes about posX; swooping enemies also use
	 * it as a movement leg that flips from 1 to -1 at a turn point.
	 */
	private int			direction;
	/**
	 * Hit points; checkHit subtracts from it and marks the object dead at zero or below, and
	 * bosses change attack phase at 7500, 8000 or 10000.
	 */
	private int			health;
	boolean				active;
	private GameScene	game;
	/**
	 * Pixels per update, set by spawnProjectile from the spawner's argument.
	 */
	private int			speed;
	private int			timer;
	private int			tick;
	/**
	 * Degrees for GameScreen.sinLookup and cosLookup; spawn patterns build it as a multiple of 15,
	 * so pattern 6 gives 90.
	 */
	private int			angle;
	/**
	 * Step count for rotating ring attacks; step s fires at s * 15 degrees, so 24 steps make a
	 * full 360.
	 */
	private int			spin;
	/**
	 * Set to 6 by reset, so fans start at 6 * 15 = 90 degrees.
	 */
	private int			pattern;
	private int			extra;
	/**
	 * Marks the object's work as done; the bounds check at the end of update turns active off when
	 * it is set.
	 */
	private boolean		finished;
	/**
	 * Set by checkHit when health drops to zero or less; render then draws the death effect
	 * instead of the frame parts.
	 */
	boolean				dead;
	/**
	 * One-shot trigger for a special attack: set on a timer, cleared once the attack is spawned.
	 */
	boolean				attacking;
	/**
	 * For the 4096 group, once set, checkHit skips its contact damage; only reset clears it.
	 */
	boolean				hit;
	/**
	 * Per group: the 4096 group's charge-up before its 8196 shot, a dash toward GameScreen2.dashX
	 * and dashY for some bosses, and tracking of game.player's Y for state 69649.
	 */
	boolean				knockback;
	/**
	 * Two uses: for enemies checkHit sets it on death so a drop helper spawns one pickup; bosses
	 * use it as the vertical sweep leg, false while moving down to 167 and true while moving up to
	 * 41.
	 */
	private boolean		canFire;
	/**
	 * Makes the 69635 boss fire its 73738 and 73739 pair only once after health falls to 7500 or
	 * less.
	 */
	private boolean		warned;
	/**
	 * Launch components from reset, 1000 times the lookups at angle 70, which updateTrajectory
	 * divides back out by 100000 per age step.
	 */
	private int			driftX;
	private int			driftY;
	/**
	 * Updates since the trajectory began; position is computed from it each time rather than
	 * accumulated.
	 */
	private int			age;
	/**
	 * Extra horizontal launch term added to driftX; reset sets it to 0.
	 */
	private int			accelX;
	/**
	 * Frame index into horizontal image strips for death explosions and renderEffect.
	 */
	private int			animFrame;
	/**
	 * Frame of the pickup flash strip; updateAnimation(2) holds it at 1 once reached.
	 */
	private int			flashFrame;
	/**
	 * Counts completed five-frame cycles of renderEffect; phase 6 ends the effect.
	 */
	private int			phase;
	/**
	 * The flash flags and timers in this block are used through game.player: checkHit raises a
	 * flag and render counts its timer to 200 before clearing it.
	 */
	private int			powerFlashTimer;
	private int			escortFlashTimer;
	private int			orbiterFlashTimer;
	/**
	 * Start Y from reset; state 69634 snaps back to it before each random jitter, so the jitter
	 * never accumulates.
	 */
	private int			baseY;
	private boolean		powerFlash;
	private boolean		escortFlash;
	private boolean		orbiterFlash;
	/**
	 * Pool slot of the object that spawned this one, or -1 after reset until spawnProjectile sets
	 * it; states 8199 and 73731 index game.sprites with it.
	 */
	private int			targetIndex;
	/**
	 * Launch point of the trajectory, set by spawnProjectile.
	 */
	private int			spawnX;
	private int			spawnY;
	/**
	 * World-space collision rectangles rebuilt by update from the current frame, box from the
	 * frameBox tables and hitbox from the frameHit tables; hasBox and hasHitbox end each update
	 * true only while the matching width is above 0.
	 */
	int					boxX;
	int					boxY;
	int					boxWidth;
	int					boxHeight;
	int					hitboxX;
	int					hitboxY;
	int					hitboxWidth;
	int					hitboxHeight;
	boolean				hasBox;
	boolean				hasHitbox;
	/**
	 * Per-image cell count and the running-sum start of each image's cells in the cell arrays,
	 * built by loadData.
	 */
	private static byte[]	partLengths;
	private static short[]	partOffsets;
	private static int	cellCount;
	/**
	 * Source rectangle of each cell inside its image, read as unsigned bytes.
	 */
	private static byte[] cellX;
	private static byte[] cellY;
	private static byte[] cellWidth;
	private static byte[] cellHeight;
	private static int	frameCount;
	/**
	 * Per-frame tables: how many sprite parts a frame has, where its parts start, and the frame's
	 * box and hitbox offsets and sizes.
	 */
	private static byte[] frameCellCount;
	private static byte[] frameDataA;
	private static byte[] frameDataB;
	private static short[] frameStart;
	private static byte[] frameBoxX;
	private static byte[] frameBoxY;
	private static byte[] frameBoxWidth;
	private static byte[] frameBoxHeight;
	private static byte[] frameHitX;
	private static byte[] frameHitY;
	private static byte[] frameHitWidth;
	private static byte[] frameHitHeight;
	private static int	spriteCount;
	/**
	 * Per sprite part: image index, cell column within that image, signed draw offset from the
	 * object's position, and the transform passed to drawRegion.
	 */
	private static byte[] spriteImage;
	private static byte[] spriteCol;
	private static byte[] spriteOffX;
	private static byte[] spriteOffY;
	private static byte[] spriteTransform;


	/**
	 * Takes the owning scene and this object's fixed pool slot; the object stays inactive until
	 * reset is called.
	 */
	public BossSprite(GameScene game, int slot) {
		this.slot = slot;
		this.game = game;
		this.active = false;
		this.screen = this.game.canvas;
	}


	/**
	 * Activates the slot with a state, start position, facing, health and frame, and clears every
	 * per-life counter and flag; targetIndex goes back to -1 until spawnProjectile sets it.
	 */
	final void reset(int state, int startX, int startY, int direction, int health, int frame) {
		this.active = true;
		this.state = state;
		this.posX = startX;
		this.posY = startY;
		this.baseY = startY;
		this.health = health;
		this.direction = direction;
		this.timer = 0;
		this.frame = frame;
		this.tick = 0;
		this.finished = false;
		this.targetIndex = -1;
		this.dead = false;
		this.canFire = false;
		this.knockback = false;
		this.attacking = false;
		this.hit = false;
		this.spin = 0;
		this.pattern = 6;
		this.extra = 0;
		this.powerFlash = false;
		this.escortFlash = false;
		this.orbiterFlash = false;
		this.warned = false;
		this.age = 0;
		this.accelX = 0;
		this.driftX = 1000 * GameScreen.sinLookup(70);
		this.driftY = 1000 * GameScreen.cosLookup(70);
	}


	/**
	 * Aim angle for spawned shots: GameScreen.atan2Angle applied to the vertical gap between
	 * game.player and this object, then passed through GameScreen.normalizeAngle.
	 */
	private int computeAngle() {
		int dy;
		return GameScreen.normalizeAngle(GameScreen.atan2Angle(dy = game.player.posY - this.posY, dy));
	}


	// Ballistic arc used by dropped items.
	private void updateTrajectory() {
		// Age advances first, so the first step is computed at age 1.
		++this.age;
		// X is recomputed from the spawn point, not stepped: if driftX + accelX were 200000, posX
		// would sit 2 pixels further left of spawnX per unit of age.
		this.posX = this.spawnX - (this.driftX + this.accelX) * this.age / 100000;
		int lift = this.age * 400000;
		// Y follows a parabola in age; with driftY at 0 the bracket is (400000*age -
		// 100000*age*age) / 100000 >> 2, giving 0 at age 1, 1 at age 2, 0 at age 4 and -3 at age
		// 6, so the object rises a pixel and then falls ever faster below spawnY.
		this.posY = this.spawnY - ((this.driftY * this.age - 100000 * this.age * this.age + lift) / 100000 >> 2);
	}


	/**
	 * Draws a live object from its frame's sprite parts, followed by any flashes pending on
	 * game.player; a dead object instead draws its group's death effect, and four boss states end
	 * the stage here.
	 */
	final void render(Graphics g, int offX, int offY) {
		int f = this.frame;
		if (!this.dead) {
			if (this.direction == 1) {
				ImageBank bank = this.game.imageBankA;
				int x = this.posX;
				int y = this.posY;
				// Parts of frame f are stored back to back from frameStart[f], frameCellCount[f]
				// of them.
				int index = frameStart[f];
				int n = 0;
				while (n < frameCellCount[f]) {
					byte sprite = spriteImage[index];
					int packed = spriteCol[index] & 0xFF;
					// Cell index is the image's first cell plus the part's column: partOffsets[1]
					// = 10 and column 2 give cell 12.
					int cell = partOffsets[sprite] + packed;
					try {
						// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the offset names the
						// part's top-left corner; an exception from a bad index or image skips
						// just that part.
						GameScreen.graphics.drawRegion(bank.getImage(sprite), cellX[cell] & 0xFF, cellY[cell] & 0xFF, cellWidth[cell] & 0xFF, cellHeight[cell] & 0xFF, spriteTransform[index],
						x + spriteOffX[index], y + spriteOffY[index], 20);
					} catch (Exception e) {
					}
					++n;
					++index;
				}
			} else {
				ImageBank bank = this.game.imageBankA;
				int x = this.posX;
				int y = this.posY;
				int index = frameStart[f];
				int n = 0;
				while (n < frameCellCount[f]) {
					byte sprite = spriteImage[index];
					int packed = spriteCol[index] & 0xFF;
					int cell = partOffsets[sprite] + packed;
					try {
						// Mirrored: the transform is remapped through a packed nibble table.
						GameScreen.graphics.drawRegion(bank.getImage(sprite), cellX[cell] & 0xFF, cellY[cell] & 0xFF, cellWidth[cell] & 0xFF, cellHeight[cell] & 0xFF,
						1732579378 >> (spriteTransform[index] << 2) & 0xF, x - spriteOffX[index] - (0xFF & cellWidth[cell]) + 1, y + spriteOffY[index], 20);
					} catch (Exception e) {
					}
					++n;
					++index;
				}
			}
			// This block runs inside the render of each object that is not dead, so
			// game.player.timer advances once per such object drawn, and the flash clears when the
			// count reaches a multiple of 10.
			if (GameScene.pickupFlash) {
				// The flash strip has 43 by 35 frames; updateAnimation(2) moves flashFrame from 0
				// to 1 and holds it there.
				GameScreen.drawImageClipped(this.game.imageBankB.getImage(7), this.game.player.posX, this.game.player.posY - 20, 0 + this.flashFrame * 43, 0, 43, 35);
				this.updateAnimation(2);
				++this.game.player.timer;
				if (this.game.player.timer % 10 == 0) {
					GameScene.pickupFlash = false;
					this.flashFrame = 0;
				}
			}
			if (this.game.player.powerFlash) {
				// Anchor 17 is Graphics.HCENTER | Graphics.TOP, centring the image horizontally on
				// x = 104.
				g.drawImage(this.game.imageBankB.getImage(29), 104, 104, 17);
				++this.game.player.powerFlashTimer;
				if (this.game.player.powerFlashTimer == 200) {
					this.game.player.powerFlash = false;
					this.game.player.powerFlashTimer = 0;
				}
			}
			if (this.game.player.escortFlash) {
				g.drawImage(this.game.imageBankB.getImage(28), 104, 104, 17);
				++this.game.player.escortFlashTimer;
				if (this.game.player.escortFlashTimer == 200) {
					this.game.player.escortFlash = false;
					this.game.player.escortFlashTimer = 0;
				}
			}
			if (this.game.player.orbiterFlash) {
				g.drawImage(this.game.imageBankB.getImage(30), 104, 104, 17);
				++this.game.player.orbiterFlashTimer;
				if (this.game.player.orbiterFlashTimer == 200) {
					this.game.player.orbiterFlash = false;
					this.game.player.orbiterFlashTimer = 0;
					return;
				}
			}
		} else {
			// Dead objects: the branch is picked by group, then by exact state where a death needs
			// its own ending.
			switch (this.state & 0xFF000) {
				case 4096: {
					// 37 by 31 explosion strip; updateAnimation(4) brings the object back after
					// six frames and finishes it only if GameScene.life has run out.
					GameScreen.drawImageClipped(this.game.imageBankB.getImage(9), this.posX - 10, this.posY - 10, 0 + this.animFrame * 37, 0, 37, 31);
					this.updateAnimation(4);
					return;
				}
				case 8192: {
					switch (this.state) {
						case 8200: {
							// A dead orbiter clears GameScene.orbitersOut and finishes without
							// drawing, which lets the next 131074 pickup summon orbiters again.
							GameScene.orbitersOut = 0;
							if (GameScene.orbitersOut == 0) {
								this.finished = true;
								return;
							}
							break;
						}
						case 8204: {
							GameScene.orbitersOut = 0;
							if (GameScene.orbitersOut == 0) {
								this.finished = true;
								return;
							}
							break;
						}
						default: {
							// Other dead 8192-group objects draw a 21 by 21 burst and finish after
							// four frames through updateAnimation(1).
							GameScreen.drawImageClipped(this.game.imageBankB.getImage(8), this.posX - 10, this.posY - 10, 0 + this.animFrame * 21, 0, 21, 21);
							this.updateAnimation(1);
							break;
						}
					}
					break;
				}
				case 69632: {
					switch (this.state) {
						case 69635: {
							// renderEffect sets finished on its last phase, so the ending below
							// runs in the same call in which the effect ends.
							this.renderEffect();
							if (this.finished) {
								// When GameScreen.readPacked(132, 1) is non-zero, the stage score
								// and board 0 are stored before moving to screen 22.
								if (GameScreen.readPacked(132, 1) != 0) {
									this.saveScore();
									this.recordScore(0);
									GameScreen2.setNextScreen(22);
									return;
								}
								// Only state 69635 returns through orderCanvas when the flag is
								// clear. The other endings always call setNextScreen.
								this.screen.orderCanvas.enter(1, false, false);
								return;
							}
							break;
						}
						case 69640: {
							this.renderEffect();
							if (this.finished) {
								if (GameScreen.readPacked(132, 1) != 0) {
									this.saveScore();
									// The four bosses record boards 0 to 3 in order: 69635, 69640,
									// 69641, 69642.
									this.recordScore(1);
								}
								GameScreen2.setNextScreen(22);
								return;
							}
							break;
						}
						case 69641: {
							this.renderEffect();
							if (this.finished) {
								if (GameScreen.readPacked(132, 1) != 0) {
									this.saveScore();
									this.recordScore(2);
								}
								GameScreen2.setNextScreen(22);
								return;
							}
							break;
						}
						case 69642: {
							this.renderEffect();
							if (this.finished) {
								if (GameScreen.readPacked(132, 1) != 0) {
									this.saveScore();
									this.recordScore(3);
								}
								// The 69642 boss moves to screen 37 instead of 22.
								GameScreen2.setNextScreen(37);
								return;
							}
							break;
						}
						default: {
							// Ordinary enemies reuse the 37 by 31 explosion; updateAnimation(0)
							// finishes them after six frames and grants 5 energy while
							// GameScene.energy is under 60.
							GameScreen.drawImageClipped(this.game.imageBankB.getImage(9), this.posX - 10, this.posY - 10, 0 + this.animFrame * 37, 0, 37, 31);
							this.updateAnimation(0);
							return;
						}
					}
					break;
				}
				// Dead enemy shots and pickups vanish at once without an effect.
				case 73728: {
					this.finished = true;
					return;
				}
				case 131072: {
					this.finished = true;
					return;
				}
			}
		}
	}


	/**
	 * One step of behaviour: counters advance, the exact state moves the object and may spawn
	 * shots or pickups, then the collision boxes are rebuilt from the current frame; the bounds
	 * check at the end runs even for inactive objects and can only clear active.
	 */
	final void update() {
		if (this.active) {
			// Both counters start at 0 from reset and are incremented before the state runs, so a
			// test such as tick % 50 == 0 first passes on the 50th update.
			++this.tick;
			++this.timer;
			switch (this.state) {
				case 4096: {
					// The 4096 group clamps to the play area and fires through updateState, with
					// margin 15 for 4096 and 18 for 4097 and 4098.
					this.updateState(15);
					break;
				}
				case 4097: {
					this.updateState(18);
					break;
				}
				case 4098: {
					this.updateState(18);
					break;
				}
				case 8192: {
					// Plain player-side shots fly right by speed pixels per update.
					this.posX += this.speed;
					break;
				}
				case 8196: {
					this.posX += this.speed;
					break;
				}
				case 8197: {
					this.posX += this.speed;
					// 8197 loops frames 74, 75, 76, 77, then back to 74.
					if (this.frame < 77) {
						++this.frame;
						break;
					}
					this.frame = 74;
					break;
				}
				case 8198: {
					this.posX += this.speed;
					break;
				}
				case 8199: {
					// targetIndex is the spawner's slot from spawnProjectile; the 2-pixel Y step
					// depends on how posY compares with that object's posY.
					if (this.posY > this.game.sprites[this.targetIndex].posY) {
						this.posY += 2;
					}
					if (this.posY < this.game.sprites[this.targetIndex].posY) {
						this.posY -= 2;
					}
					this.posX += this.speed;
					break;
				}
				case 8200: {
					// Orbiter: finishes once GameScene.orbitersOut is 0, climbs to frame 80 and
					// holds it, and is placed on one of twelve points about 18 pixels around
					// game.player.
					if (GameScene.orbitersOut == 0) {
						this.finished = true;
					}
					if (this.frame < 80) {
						++this.frame;
					} else {
						this.frame = 80;
					}
					int nx = 0;
					int ny = 0;
					int n = 0;
					// Each pass moves the shared GameScene.rngState on by 4 mod 12, so three
					// passes return it to its starting value and the position kept is from the
					// third pass, index start + 8: from 0 that is (-8, 16).
					while (n < 3) {
						switch (GameScene.rngState) {
							case 0: {
								nx = 18;
								ny = 0;
								break;
							}
							case 1: {
								nx = 16;
								ny = -8;
								break;
							}
							case 2: {
								nx = 8;
								ny = -16;
								break;
							}
							case 3: {
								nx = 0;
								ny = -18;
								break;
							}
							case 4: {
								nx = -8;
								ny = -16;
								break;
							}
							case 5: {
								nx = -16;
								ny = -8;
								break;
							}
							case 6: {
								nx = -18;
								ny = 0;
								break;
							}
							case 7: {
								nx = -16;
								ny = 8;
								break;
							}
							case 8: {
								nx = -8;
								ny = 16;
								break;
							}
							case 9: {
								nx = 0;
								ny = 18;
								break;
							}
							case 10: {
								nx = 8;
								ny = 16;
								break;
							}
							case 11: {
								nx = 16;
								ny = 8;
								break;
							}
						}
						GameScene.rngState = (byte) ((GameScene.rngState += 4) % 12);
						this.posX = this.game.player.posX + nx;
						this.posY = this.game.player.posY + ny;
						++n;
					}
					break;
				}
				case 8201: {
					// The three escorts share updateHoming, which picks each one's Y offset by
					// state.
					this.updateHoming();
					break;
				}
				case 8202: {
					this.updateHoming();
					break;
				}
				case 8203: {
					this.updateHoming();
					break;
				}
				case 8204: {
					if (GameScene.orbitersOut == 0) {
						this.finished = true;
					}
					if (this.frame < 80) {
						++this.frame;
					} else {
						this.frame = 80;
					}
					int nx = 0;
					int ny = 0;
					int n = 0;
					while (n < 3) {
						// Same ring as 8200, but the point is chosen by GameScene.rngOutput while
						// rngState still advances.
						switch (GameScene.rngOutput) {
							case 0: {
								nx = 18;
								ny = 0;
								break;
							}
							case 1: {
								nx = 16;
								ny = -8;
								break;
							}
							case 2: {
								nx = 8;
								ny = -16;
								break;
							}
							case 3: {
								nx = 0;
								ny = -18;
								break;
							}
							case 4: {
								nx = -8;
								ny = -16;
								break;
							}
							case 5: {
								nx = -16;
								ny = -8;
								break;
							}
							case 6: {
								nx = -18;
								ny = 0;
								break;
							}
							case 7: {
								nx = -16;
								ny = 8;
								break;
							}
							case 8: {
								nx = -8;
								ny = 16;
								break;
							}
							case 9: {
								nx = 0;
								ny = 18;
								break;
							}
							case 10: {
								nx = 8;
								ny = 16;
								break;
							}
							case 11: {
								nx = 16;
								ny = 8;
								break;
							}
						}
						GameScene.rngState = (byte) ((GameScene.rngState += 4) % 12);
						this.posX = this.game.player.posX + nx;
						this.posY = this.game.player.posY + ny;
						++n;
					}
					break;
				}
				case 69632: {
					// Enemy 69632: drifts left 3 per update, eases Y toward 104 one pixel at a
					// time and alternates frames 40 and 41.
					this.posX -= 3;
					if (this.frame < 41) {
						++this.frame;
					} else {
						this.frame = 40;
					}
					if (this.posY < 104) {
						++this.posY;
					} else if (this.posY > 104) {
						--this.posY;
					}
					// Aimed shot every 50 ticks, but only once timer has reached 10.
					if (this.timer >= 10 && this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					// Enemy states call a drop helper every update; it does nothing until checkHit
					// sets canFire on death.
					this.dropOrbiterPickup(131072, 131074, 80);
					break;
				}
				case 69633: {
					this.posX -= 3;
					this.posY += 2;
					if (this.frame < 49) {
						++this.frame;
					} else {
						this.frame = 48;
					}
					if (this.timer >= 10 && this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					this.dropPowerPickup(131072, 131073, 70);
					break;
				}
				case 69634: {
					if (this.frame < 52) {
						if (this.timer % 3 == 0) {
							++this.frame;
						}
					} else {
						this.frame = 50;
					}
					this.posX -= 3;
					// Y is snapped back to baseY and then offset by randomRange(-3, 3), so the
					// shake stays around the start line.
					if (this.posY != this.baseY) {
						this.posY = this.baseY;
					}
					this.posY += GameScreen.randomRange(-3, 3);
					if (this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					this.dropPowerPickup(131072, 131073, 70);
					break;
				}
				case 69635: {
					if (!this.dead) {
						// Boss 69635: above 7500 health it loops frames 0..2; at 7500 or less it
						// holds frame 3 and fires its one-time 73738 and 73739 pair, 10 pixels
						// either side, which fall 10 pixels per update.
						if (this.health > 7500) {
							if (this.frame < 2) {
								++this.frame;
							} else {
								this.frame = 0;
							}
						} else if (this.health > 0 && this.health <= 7500) {
							this.frame = 3;
							if (!this.warned) {
								this.spawnProjectile(73738, this.posX + 10, this.posY, 1, 100, 4, 6, this.pattern * 15);
								this.spawnProjectile(73739, this.posX - 10, this.posY, 1, 100, 5, 6, this.pattern * 15);
								this.warned = true;
							}
						}
						// A pending special attack fires one 73731 missile, which bursts later
						// near this boss; otherwise, unless dashing, a three-shot fan at 90, 105
						// and 120 degrees every 40 ticks and three aimed shots every 30.
						if (this.attacking) {
							this.spawnProjectile(73731, this.posX - 20, this.posY, 1, 100, 37, 5, this.computeAngle());
							this.attacking = false;
						} else if (!this.knockback) {
							if (this.tick % 40 == 0) {
								this.spawnProjectile(73728, this.posX, this.posY, -1, 100, 33, 6, this.pattern * 15);
								this.spawnProjectile(73728, this.posX, this.posY - 20, -1, 100, 33, 6, (this.pattern + 1) * 15);
								this.spawnProjectile(73728, this.posX, this.posY + 20, -1, 100, 33, 6, (this.pattern + 2) * 15);
							}
							if (this.tick % 30 == 0) {
								this.spawnProjectile(73728, this.posX, this.posY, -1, 100, 32, 6, this.computeAngle());
								this.spawnProjectile(73728, this.posX, this.posY - 20, -1, 100, 32, 6, this.computeAngle());
								this.spawnProjectile(73728, this.posX, this.posY + 20, -1, 100, 32, 6, this.computeAngle());
							}
						}
						if (!this.knockback) {
							// X steps 3 toward 156 and Y sweeps between 41 and 167, with canFire
							// as the leg flag.
							if (this.posX > 156) {
								this.posX -= 3;
							} else if (this.posX < 156) {
								this.posX += 3;
							}
							if (!this.canFire) {
								if (this.posY < 167) {
									this.posY += 3;
								} else {
									this.canFire = true;
								}
							} else if (this.posY > 41) {
								this.posY -= 3;
							} else {
								this.canFire = false;
							}
						} else {
							// During a dash the target comes from the static GameScreen2.dashX
							// and GameScreen2.dashY, so every object in this pattern shares one
							// target. X only steps left by 10, so a target to the right ends the
							// dash at once.
							if (this.posX > GameScreen2.dashX) {
								this.posX -= 10;
							} else {
								this.knockback = false;
							}
							if (this.posY > GameScreen2.dashY) {
								this.posY -= 5;
							} else if (this.posY < GameScreen2.dashY) {
								this.posY += 5;
							}
						}
						// Every 100 ticks a dash starts toward game.player's current position,
						// stored in the shared GameScreen2.dashX and dashY.
						if (this.tick % 100 == 0) {
							this.knockback = true;
							GameScreen2.dashX = this.game.player.posX;
							GameScreen2.dashY = this.game.player.posY;
						}
						// Every 200 timer counts the missile attack is armed for the next update.
						if (this.timer % 200 == 0) {
							this.attacking = true;
						}
					}
					break;
				}
				case 69636: {
					// Swooping enemy: leg 1 moves down-left with frames 57..59 until posX is 52 or
					// less, then leg -1 moves down-right with frames 60..62; frames step only on
					// every third timer count.
					switch (this.direction) {
						case -1: {
							if (this.frame < 62) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 60;
							}
							this.posX += 4;
							this.posY += 3;
							break;
						}
						case 1: {
							if (this.frame < 59) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 57;
							}
							if (this.posX > 52) {
								this.posX -= 4;
								this.posY += 3;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					if (this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					this.dropEscortPickup(131072, 131076, 67);
					break;
				}
				case 69637: {
					switch (this.direction) {
						case -1: {
							if (this.frame < 62) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 60;
							}
							this.posX += 4;
							this.posY += 3;
							break;
						}
						case 1: {
							if (this.frame < 59) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 57;
							}
							if (this.posX > 52) {
								// 69637 keeps its Y on leg 1 and never fires.
								this.posX -= 4;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					this.dropEscortPickup(131072, 131076, 67);
					break;
				}
				case 69638: {
					switch (this.direction) {
						case -1: {
							if (this.frame < 68) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 66;
							}
							this.posX += 4;
							this.posY += 3;
							break;
						}
						case 1: {
							if (this.frame < 65) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 63;
							}
							// 69638 turns at 104 and uses frames 63..65 and 66..68.
							if (this.posX > 104) {
								this.posX -= 4;
								this.posY += 3;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					if (this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					this.dropEscortPickup(131072, 131076, 67);
					break;
				}
				case 69639: {
					// 69639 drifts straight left with frames 63..65.
					if (this.frame < 65) {
						if (this.timer % 3 == 0) {
							++this.frame;
						}
					} else {
						this.frame = 63;
					}
					this.posX -= 3;
					this.dropPowerPickup(131072, 131073, 70);
					break;
				}
				case 69640: {
					if (!this.dead) {
						// Boss 69640: frames 6..8 when idle; while attacking the frame is set to 9
						// and then stepped to 10.
						if (!this.attacking) {
							if (this.frame < 8) {
								++this.frame;
							} else {
								this.frame = 6;
							}
						} else {
							this.frame = 9;
							if (this.frame < 10) {
								++this.frame;
							}
						}
						if (this.attacking) {
							// With spin at 0 every index passes the 360 test, so 20 shots go out
							// at 0, 15, ..., 285 degrees with speeds alternating 8 and 6, and
							// attacking is cleared so the ring fires once per trigger.
							if (this.tick % 5 == 0) {
								int a = 0;
								while (a < 20) {
									if ((this.spin + a) * 15 <= 360) {
										this.spawnProjectile(73732, this.posX - 10, this.posY, 1, 100, 35, a % 2 == 0 ? 8 : 6,
										(this.spin + a) * 15);
										this.attacking = false;
									}
									++a;
								}
							}
						} else {
							// Idle fire: aimed 73733 shots on ticks divisible by 18, 19 or 20, a
							// 73734 every 60 and a 73735 fan at 90, 105 and 120 degrees every 30.
							if (this.tick % 18 == 0) {
								this.spawnProjectile(73733, this.posX - 10, this.posY, 1, 100, 31, 5, this.computeAngle());
							}
							if (this.tick % 19 == 0) {
								this.spawnProjectile(73733, this.posX - 10, this.posY, 1, 100, 31, 5, this.computeAngle());
							}
							if (this.tick % 20 == 0) {
								this.spawnProjectile(73733, this.posX - 10, this.posY, 1, 100, 31, 5, this.computeAngle());
							}
							if (this.tick % 60 == 0) {
								this.spawnProjectile(73734, this.posX - 10, this.posY, 1, 100, 38, 5, this.computeAngle());
							}
							if (this.tick % 30 == 0) {
								this.spawnProjectile(73735, this.posX - 10, this.posY, -1, 100, 34, 6, this.pattern * 15);
								this.spawnProjectile(73735, this.posX - 10, this.posY, -1, 100, 34, 6, (this.pattern + 1) * 15);
								this.spawnProjectile(73735, this.posX - 10, this.posY, -1, 100, 34, 6, (this.pattern + 2) * 15);
							}
						}
						if (this.spin * 15 >= 360) {
							this.spin = 0;
							this.attacking = false;
						}
						// The trigger is set after the firing block, so the ring goes out on a
						// later update whose tick is a multiple of 5.
						if (this.timer % 150 == 0) {
							this.attacking = true;
						}
						// This boss only moves left toward 156, then sweeps Y between 41 and 167;
						// the breaks leave the state switch.
						if (this.posX > 156) {
							this.posX -= 3;
						}
						if (!this.canFire) {
							if (this.posY < 167) {
								this.posY += 3;
								break;
							}
							this.canFire = true;
							break;
						}
						if (this.posY > 41) {
							this.posY -= 3;
							break;
						}
						this.canFire = false;
					}
					break;
				}
				case 69641: {
					if (!this.dead) {
						// Boss 69641 above 8000 health: an aimed 73734 every 15 ticks and a dash
						// every 100 ticks like 69635, with frames 11 to 13; the break at the end
						// skips the lower-health code.
						if (this.health > 8000) {
							if (!this.knockback) {
								if (this.tick % 15 == 0) {
									this.spawnProjectile(73734, this.posX - 20, this.posY - 10, 1, 100, 36, 8, this.computeAngle());
								}
								this.frame = 11;
								if (this.posX > 156) {
									this.posX -= 3;
								} else if (this.posX < 156) {
									this.posX += 3;
								}
								if (!this.canFire) {
									if (this.posY < 167) {
										this.posY += 3;
									} else {
										this.canFire = true;
									}
								} else if (this.posY > 41) {
									this.posY -= 3;
								} else {
									this.canFire = false;
								}
							} else {
								if (this.posX > GameScreen2.dashX) {
									this.posX -= 10;
								} else {
									this.knockback = false;
								}
								if (this.posY > GameScreen2.dashY) {
									this.posY -= 5;
								} else if (this.posY < GameScreen2.dashY) {
									this.posY += 5;
								}
								if (this.posX <= GameScreen2.dashX && this.posY >= GameScreen2.dashY) {
									if (this.frame < 13) {
										++this.frame;
									}
								} else if (this.posX >= GameScreen2.dashX && this.posY <= GameScreen2.dashY && this.frame < 13) {
									++this.frame;
								}
							}
							if (this.tick % 100 == 0) {
								this.knockback = true;
								GameScreen2.dashX = this.game.player.posX;
								GameScreen2.dashY = this.game.player.posY;
							}
							break;
						}
						// At 8000 or less: the same X and Y movement, without dashes.
						if (this.posX > 156) {
							this.posX -= 3;
						} else if (this.posX < 156) {
							this.posX += 3;
						}
						if (!this.canFire) {
							if (this.posY < 167) {
								this.posY += 3;
							} else {
								this.canFire = true;
							}
						} else if (this.posY > 41) {
							this.posY -= 3;
						} else {
							this.canFire = false;
						}
						// Idle: frames 14..15 on every fifth timer count, an aimed 73734 every 15
						// ticks and a fan at 90, 105 and 120 degrees every 20.
						if (!this.attacking) {
							if (this.frame < 15) {
								if (this.timer % 5 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 14;
							}
							if (this.tick % 15 == 0) {
								this.spawnProjectile(73734, this.posX - 20, this.posY - 10, 1, 100, 38, 8, this.computeAngle());
							}
							if (this.tick % 20 == 0) {
								this.spawnProjectile(73735, this.posX, this.posY - 20, -1, 100, 37, 6, this.pattern * 15);
								this.spawnProjectile(73735, this.posX, this.posY - 20, -1, 100, 37, 6, (this.pattern + 1) * 15);
								this.spawnProjectile(73735, this.posX, this.posY - 20, -1, 100, 37, 6, (this.pattern + 2) * 15);
							}
						} else {
							// Attacking: every 5 ticks two shots at spin * 15 degrees, then spin
							// steps; after 24 steps, 120 ticks, spin * 15 reaches 360, which
							// resets spin and ends the attack.
							if (this.tick % 5 == 0) {
								this.spawnProjectile(73735, this.posX - 15, this.posY - 20, 1, 100, 33, 6, this.spin * 15);
								this.spawnProjectile(73736, this.posX - 15, this.posY - 20, 1, 100, 33, 6, this.spin * 15);
								++this.spin;
							}
							if (this.spin * 15 == 360) {
								this.spin = 0;
								this.attacking = false;
							}
						}
						// Every 100 ticks the rotating attack restarts with frame 16.
						if (this.tick % 100 == 0) {
							this.attacking = true;
							this.frame = 16;
						}
					}
					break;
				}
				case 69642: {
					if (!this.dead) {
						// Boss 69642 above 10000 health: frame 19 on every 20th tick and 17
						// otherwise, an aimed 73734 every 20 ticks, and every 60 ticks eight shots
						// at 0 to 105 degrees with speeds alternating 8 and 6.
						if (this.health > 10000) {
							if (!this.attacking) {
								if (this.tick % 20 == 0) {
									this.frame = 19;
								} else {
									this.frame = 17;
								}
								if (this.tick % 20 == 0) {
									this.spawnProjectile(73734, this.posX - 20, this.posY, 1, 100, 39, 8, this.computeAngle());
								}
								if (this.tick % 60 == 0) {
									int a = 0;
									while (a < 8) {
										if ((a + 0) * 15 <= 360) {
											this.spawnProjectile(73735, this.posX, this.posY - 20, -1, 100, 33, a % 2 == 0 ? 8 : 6,
											(a + 0) * 15);
										}
										++a;
									}
								}
							} else if (this.tick % 60 == 0) {
								// While attacking, every 60 ticks a 20-shot 73729 ring at (spin +
								// a) * 15 degrees, holding frame 18.
								int a = 0;
								while (a < 20) {
									if ((this.spin + a) * 15 <= 360) {
										this.spawnProjectile(73729, this.posX, this.posY, 1, 100, 34, 6, (this.spin + a) * 15);
										this.attacking = false;
									}
									++a;
								}
								if (this.frame != 18) {
									this.frame = 18;
								}
							}
						} else if (this.health > 0 && this.health <= 10000) {
							// At 10000 or less: frames 20 and 21, fans stepping down from 90 to 75
							// and 60 degrees on ticks divisible by 20 or 21, and every 60 ticks
							// ten pairs of 73736 and 73735 shots, 20 pixels either side, at 0 to
							// 135 degrees.
							if (this.tick % 20 == 0) {
								this.frame = 20;
							} else {
								this.frame = 21;
							}
							if (this.tick % 20 == 0) {
								this.spawnProjectile(73735, this.posX - 35, this.posY - 5, -1, 100, 32, 6, this.pattern * 15);
								this.spawnProjectile(73735, this.posX - 35, this.posY - 5, -1, 100, 32, 6, (this.pattern - 1) * 15);
								this.spawnProjectile(73735, this.posX - 35, this.posY - 5, -1, 100, 32, 6, (this.pattern - 2) * 15);
							}
							if (this.tick % 21 == 0) {
								this.spawnProjectile(73735, this.posX - 35, this.posY - 5, -1, 100, 32, 6, this.pattern * 15);
								this.spawnProjectile(73735, this.posX - 35, this.posY - 5, -1, 100, 32, 6, (this.pattern - 1) * 15);
								this.spawnProjectile(73735, this.posX - 35, this.posY - 5, -1, 100, 32, 6, (this.pattern - 2) * 15);
							}
							if (this.tick % 60 == 0) {
								int a = 0;
								while (a < 20) {
									if (a < 10) {
										this.spawnProjectile(73736, this.posX + 20, this.posY, 1, 100, 33, 6, (this.spin + a) * 15);
										this.spawnProjectile(73735, this.posX - 20, this.posY, 1, 100, 33, 6, (this.spin + a) * 15);
									}
									++a;
								}
							}
							// A pending attack here fires one 73731 missile instead of a ring.
							if (this.attacking) {
								this.spawnProjectile(73731, this.posX - 20, this.posY, 1, 100, 37, 5, this.computeAngle());
								this.attacking = false;
							}
						}
						if (this.tick % 150 == 0) {
							this.attacking = true;
						}
						// X reaches 156 before any Y movement, because the sweep sits in the else
						// chain.
						if (this.posX > 156) {
							this.posX -= 3;
						} else if (!this.canFire) {
							if (this.posY < 167) {
								this.posY += 3;
							} else {
								this.canFire = true;
							}
						} else if (this.posY > 41) {
							this.posY -= 3;
						} else {
							this.canFire = false;
						}
					}
					break;
				}
				case 69643: {
					// Like 69636 but rising: Y decreases on both legs, and leg 1 turns at 104.
					switch (this.direction) {
						case -1: {
							if (this.frame < 62) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 60;
							}
							this.posX += 4;
							this.posY -= 3;
							break;
						}
						case 1: {
							if (this.frame < 59) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 57;
							}
							if (this.posX > 104) {
								this.posX -= 4;
								this.posY -= 3;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					if (this.timer >= 20 && this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					// Killed 69643 and 69644 enemies may drop a 131075 life pickup.
					this.dropLifePickup(131072, 131075, 67);
					break;
				}
				case 69644: {
					switch (this.direction) {
						case -1: {
							if (this.frame < 68) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 66;
							}
							this.posX += 4;
							this.posY -= 3;
							break;
						}
						case 1: {
							if (this.frame < 65) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 63;
							}
							if (this.posX > 104) {
								this.posX -= 4;
								this.posY -= 3;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					this.dropLifePickup(131072, 131075, 67);
					if (this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					break;
				}
				case 69645: {
					// Wave enemy: moves left with frames 46..47; leg 1 descends to 104, then leg
					// -1 climbs and stops at 10.
					if (this.frame < 47) {
						++this.frame;
					} else {
						this.frame = 46;
					}
					this.posX -= 3;
					switch (this.direction) {
						case -1: {
							if (this.posY > 10) {
								this.posY -= 3;
							}
							break;
						}
						case 1: {
							if (this.posY < 104) {
								this.posY += 3;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					this.dropPowerPickup(131072, 131073, 70);
					if (this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					break;
				}
				case 69646: {
					if (this.frame < 47) {
						++this.frame;
					} else {
						this.frame = 46;
					}
					this.posX -= 3;
					// 69646 mirrors this: leg 1 climbs to 104, then leg -1 descends and stops at
					// 208.
					switch (this.direction) {
						case -1: {
							if (this.posY < 208) {
								this.posY += 3;
							}
							break;
						}
						case 1: {
							if (this.posY > 104) {
								this.posY -= 3;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					this.dropOrbiterPickup(131072, 131074, 80);
					if (this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					break;
				}
				case 69647: {
					// 69647 and 69648 repeat the two wave paths with frames 42..44 and no shots.
					if (this.frame < 44) {
						++this.frame;
					} else {
						this.frame = 42;
					}
					this.posX -= 3;
					switch (this.direction) {
						case -1: {
							if (this.posY > 10) {
								this.posY -= 3;
							}
							break;
						}
						case 1: {
							if (this.posY < 104) {
								this.posY += 3;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					this.dropOrbiterPickup(131072, 131074, 80);
					break;
				}
				case 69648: {
					if (this.frame < 44) {
						++this.frame;
					} else {
						this.frame = 42;
					}
					this.posX -= 3;
					switch (this.direction) {
						case -1: {
							if (this.posY < 208) {
								this.posY += 3;
							}
							break;
						}
						case 1: {
							if (this.posY > 104) {
								this.posY -= 3;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					this.dropEscortPickup(131072, 131076, 67);
					break;
				}
				case 69649: {
					if (this.frame < 54) {
						if (this.timer % 3 == 0) {
							++this.frame;
						}
					} else {
						this.frame = 53;
					}
					// Enemy 69649: frames 53..54 and 73737 shots; every 50 ticks it starts
					// matching game.player's Y in steps of 3 and stops tracking only when Y is
					// exactly equal.
					if (this.timer >= 10 && this.tick % 50 == 0) {
						this.spawnProjectile(73737, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					if (!this.knockback) {
						if (this.posX > 104) {
							this.posX -= 3;
						}
						if (this.posY < 104) {
							this.posY += 3;
						}
					} else if (this.posY < this.game.player.posY) {
						this.posY += 3;
					} else if (this.posY > this.game.player.posY) {
						this.posY -= 3;
					} else {
						this.knockback = false;
					}
					if (this.tick % 50 == 0) {
						this.knockback = true;
					}
					if (this.tick % 50 == 0) {
						this.spawnProjectile(73737, this.posX - 5, this.posY + 10, 1, 100, 31, 5, this.computeAngle());
					}
					// Both outcomes here spawn a 131072 pickup; only the frame argument, 22 or 26,
					// differs.
					this.dropPowerPickup(131072, 131072, 70);
					break;
				}
				case 69650: {
					// 69650 moves left with frames 55..56 and neither fires nor drops.
					if (this.frame < 56) {
						if (this.timer % 3 == 0) {
							++this.frame;
						}
					} else {
						this.frame = 55;
					}
					this.posX -= 3;
					break;
				}
				case 69651: {
					// 69651 is 69633 moving up instead of down.
					this.posX -= 3;
					this.posY -= 2;
					if (this.frame < 49) {
						++this.frame;
					} else {
						this.frame = 48;
					}
					if (this.timer >= 10 && this.tick % 50 == 0) {
						this.spawnProjectile(73728, this.posX - 5, this.posY + 10, 1, 100, 30, 5, this.computeAngle());
					}
					this.dropPowerPickup(131072, 131073, 70);
					break;
				}
				case 69652: {
					// 69652 is 69637 rising on leg -1.
					switch (this.direction) {
						case -1: {
							if (this.frame < 62) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 60;
							}
							this.posX += 4;
							this.posY -= 3;
							break;
						}
						case 1: {
							if (this.frame < 59) {
								if (this.timer % 3 == 0) {
									++this.frame;
								}
							} else {
								this.frame = 57;
							}
							if (this.posX > 52) {
								this.posX -= 4;
								break;
							}
							this.direction = -1;
							break;
						}
					}
					this.dropEscortPickup(131072, 131076, 67);
					break;
				}
				case 73728: {
					// Enemy shot: steady leftward X and a Y step of speed * sin(angle) >> 10,
					// treating the lookup as fixed point with 10 fraction bits.
					this.posX -= this.speed;
					this.posY += this.speed * GameScreen.sinLookup(this.angle) >> 10;
					break;
				}
				case 73729: {
					// Full vector shot, used for rings: cos drives X and sin drives Y.
					this.posX += this.speed * GameScreen.cosLookup(this.angle) >> 10;
					this.posY += this.speed * GameScreen.sinLookup(this.angle) >> 10;
					break;
				}
				case 73731: {
					// The missile flies left until it is 50 pixels left of its spawner in
					// game.sprites; from posX - 20 at speed 5 that takes 6 updates, after which it
					// waits in place for a tick divisible by 20.
					if (this.posX > this.game.sprites[this.targetIndex].posX - 50) {
						this.posX -= this.speed;
						this.posY += this.speed * GameScreen.sinLookup(this.angle) >> 10;
						break;
					}
					// Burst into a ring of shots once close to the owner.
					if (this.tick % 20 == 0) {
						int a = 0;
						while (a < 20) {
							if ((this.spin + a) * 15 <= 360) {
								this.spawnProjectile(73729, this.posX, this.posY, 1, 100, 31, 6, (this.spin + a) * 15);
							}
							// finished is set on the third pass, so one burst ends the missile,
							// and the bounds check at the end of this update deactivates it.
							if (a > 1) {
								this.finished = true;
							}
							++a;
						}
					}
					break;
				}
				case 73732: {
					// Here sin drives X and cos drives Y, the reverse of 73729.
					this.posX += this.speed * GameScreen.sinLookup(this.angle) >> 10;
					this.posY += this.speed * GameScreen.cosLookup(this.angle) >> 10;
					break;
				}
				case 73733: {
					this.posX -= this.speed;
					this.posY += this.speed * GameScreen.sinLookup(this.angle) >> 10;
					break;
				}
				case 73734: {
					this.posX -= this.speed;
					break;
				}
				case 73735: {
					// Fan shot: X moves left by the cos part and Y by the sin part.
					this.posX -= this.speed * GameScreen.cosLookup(this.angle) >> 10;
					this.posY += this.speed * GameScreen.sinLookup(this.angle) >> 10;
					break;
				}
				case 73736: {
					this.posX += this.speed * GameScreen.sinLookup(this.angle) >> 10;
					this.posY += this.speed * GameScreen.cosLookup(this.angle) >> 10;
					break;
				}
				case 73737: {
					this.posX -= this.speed;
					break;
				}
				case 73738: {
					// Falls straight down 10 pixels per update regardless of speed.
					this.posY += 10;
					break;
				}
				case 73739: {
					this.posY += 10;
					break;
				}
				case 131072: {
					// Pickups follow the launch arc; the plain 131072 pickup also loops frames
					// 22..25.
					this.updateTrajectory();
					if (this.frame < 25) {
						++this.frame;
						break;
					}
					this.frame = 22;
					break;
				}
				case 131073: {
					this.updateTrajectory();
					break;
				}
				case 131074: {
					this.updateTrajectory();
					break;
				}
				case 131075: {
					this.updateTrajectory();
					break;
				}
				case 131076: {
					this.updateTrajectory();
					break;
				}
			}
			// Boxes come from the frame's offsets; facing -1 mirrors them as render does, so posX
			// 100, offset 4 and width 10 give 87..96 rather than 104..113.
			int n = this.frame;
			// Both flags are set true here and narrowed at the end to whether each width is above
			// 0.
			this.hasBox = true;
			this.hasHitbox = true;
			if (this.hasHitbox) {
				this.hitboxWidth = frameHitWidth[n] & 0xFF;
				// With zero width the other fields keep their earlier values; the flag turning
				// false is what marks them unused.
				if (this.hitboxWidth > 0) {
					this.hitboxX = frameHitX[n];
					this.hitboxY = this.posY + frameHitY[n];
					this.hitboxHeight = frameHitHeight[n] & 0xFF;
					if (this.direction == -1) {
						this.hitboxX = this.posX - this.hitboxX - this.hitboxWidth + 1;
					} else {
						this.hitboxX = this.posX + this.hitboxX;
					}
				}
			} else {
				this.hitboxWidth = 0;
			}
			if (this.hasBox) {
				this.boxWidth = frameBoxWidth[n] & 0xFF;
				if (this.boxWidth > 0) {
					this.boxX = frameBoxX[n];
					this.boxY = this.posY + frameBoxY[n];
					this.boxHeight = frameBoxHeight[n] & 0xFF;
					if (this.direction == -1) {
						this.boxX = this.posX - this.boxX - this.boxWidth + 1;
					} else {
						this.boxX = this.posX + this.boxX;
					}
				}
			} else {
				this.boxWidth = 0;
			}
			this.hasBox &= this.boxWidth > 0;
			this.hasHitbox &= this.hitboxWidth > 0;
		}
		// Leaving x -208..258 or y -50..258, or being finished, frees the slot.
		if (this.posY > 258 || this.posY < -50 || this.posX < -208 || this.posX > 258 || this.finished) {
			this.active = false;
		}
	}


	/**
	 * Clamps the 4096-group object to margin..208-margin on both axes, 15..193 for margin 15, then
	 * either fires its normal and special shots or runs the charge-up, and finally spawns any
	 * orbiters or escorts a pickup requested.
	 */
	private void updateState(int margin) {
		if (this.posX >= 208 - margin) {
			this.posX = 208 - margin;
		}
		if (this.posX <= margin) {
			this.posX = margin;
		}
		if (this.posY >= 208 - margin) {
			this.posY = 208 - margin;
		}
		if (this.posY <= margin) {
			this.posY = margin;
		}
		if (!this.knockback) {
			switch (this.state) {
				case 4096: {
					// shotPower 0..3 selects one to four shots every 5 ticks around game.player.
					// Values outside 0..3 fire nothing.
					switch (GameScene.shotPower) {
						case 0: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY, 1, 100, 73, 10, this.computeAngle());
							}
							break;
						}
						case 1: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + -7, 1, 100, 73, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + 7, 1, 100, 73, 10, this.computeAngle());
							}
							break;
						}
						case 2: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8199, this.game.player.posX, this.game.player.posY + -14, 1, 100, 73, 10, this.computeAngle());
								this.spawnProjectile(8199, this.game.player.posX, this.game.player.posY + 14, 1, 100, 73, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY, 1, 100, 73, 10, this.computeAngle());
							}
							break;
						}
						case 3: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8199, this.game.player.posX, this.game.player.posY + -14, 1, 100, 73, 10, this.computeAngle());
								this.spawnProjectile(8199, this.game.player.posX, this.game.player.posY + 14, 1, 100, 73, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + -7, 1, 100, 73, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + 7, 1, 100, 73, 10, this.computeAngle());
							}
							break;
						}
					}
					// The armed special fires ten 8197 shots from fixed points, several at
					// negative X, so they sweep in from beyond the left edge.
					if (this.attacking) {
						this.spawnProjectile(8197, 30, 104, 1, 100, 74, 10, this.computeAngle());
						this.spawnProjectile(8197, 0, 104, 1, 100, 74, 15, this.computeAngle());
						this.spawnProjectile(8197, 20, 34, 1, 100, 74, 15, this.computeAngle());
						this.spawnProjectile(8197, 20, 174, 1, 100, 74, 15, this.computeAngle());
						this.spawnProjectile(8197, -45, 154, 1, 100, 74, 15, this.computeAngle());
						this.spawnProjectile(8197, -45, 54, 1, 100, 74, 15, this.computeAngle());
						this.spawnProjectile(8197, -20, -6, 1, 100, 74, 15, this.computeAngle());
						this.spawnProjectile(8197, -20, 214, 1, 100, 74, 15, this.computeAngle());
						this.spawnProjectile(8197, -75, 24, 1, 100, 74, 15, this.computeAngle());
						this.spawnProjectile(8197, -75, 184, 1, 100, 74, 15, this.computeAngle());
						this.attacking = false;
					}
					break;
				}
				case 4097: {
					switch (GameScene.shotPower) {
						case 0: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY, 1, 100, 85, 10, this.computeAngle());
							}
							break;
						}
						case 1: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + 5, 1, 100, 85, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + -5, 1, 100, 85, 10, this.computeAngle());
							}
							break;
						}
						case 2: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + -14, 1, 100, 85, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + 14, 1, 100, 85, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY, 1, 100, 85, 10, this.computeAngle());
							}
							break;
						}
						case 3: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + -14, 1, 100, 85, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + 14, 1, 100, 85, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + -7, 1, 100, 85, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + 7, 1, 100, 85, 10, this.computeAngle());
							}
							break;
						}
					}
					// 4097's special is twenty 8198 shots in columns from X 30 back to -160.
					if (this.attacking) {
						this.spawnProjectile(8198, 30, 104, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, 0, 104, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, 15, 44, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, 15, 164, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -40, 154, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -40, 54, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -15, 4, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -15, 204, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -60, 24, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -60, 184, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -80, 20, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -80, 188, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -100, 154, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -100, 54, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -120, 4, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -120, 204, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -140, 24, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -140, 184, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -160, 20, 1, 100, 86, 15, this.computeAngle());
						this.spawnProjectile(8198, -160, 188, 1, 100, 86, 15, this.computeAngle());
						this.attacking = false;
					}
					break;
				}
				case 4098: {
					switch (GameScene.shotPower) {
						case 0: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY, 1, 100, 90, 10, this.computeAngle());
							}
							break;
						}
						case 1: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + -5, 1, 100, 90, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + 5, 1, 100, 90, 10, this.computeAngle());
							}
							break;
						}
						case 2: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8199, this.game.player.posX, this.game.player.posY + -14, 1, 100, 90, 10, this.computeAngle());
								this.spawnProjectile(8199, this.game.player.posX, this.game.player.posY + 14, 1, 100, 90, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY, 1, 100, 90, 10, this.computeAngle());
							}
							break;
						}
						case 3: {
							if (this.tick % 5 == 0) {
								this.spawnProjectile(8199, this.game.player.posX, this.game.player.posY + -14, 1, 100, 90, 10, this.computeAngle());
								this.spawnProjectile(8199, this.game.player.posX, this.game.player.posY + 14, 1, 100, 90, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + -7, 1, 100, 90, 10, this.computeAngle());
								this.spawnProjectile(8192, this.game.player.posX, this.game.player.posY + 7, 1, 100, 90, 10, this.computeAngle());
							}
							break;
						}
					}
					// 4098's special is eighteen 8198 shots from fixed points.
					if (this.attacking) {
						this.spawnProjectile(8198, 15, 104, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -15, 104, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -15, 174, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -15, 34, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -50, 204, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -50, 4, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -60, 174, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -60, 34, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -80, 189, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -80, 19, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -70, 104, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -70, 104, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -100, 4, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -100, 204, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -120, 174, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -120, 34, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -140, 189, 1, 100, 91, 15, this.computeAngle());
						this.spawnProjectile(8198, -140, 19, 1, 100, 91, 15, this.computeAngle());
						this.attacking = false;
					}
					break;
				}
			}
		} else {
			switch (this.state) {
				case 4096: {
					// Charge: frames climb to 72, then the 8196 shot fires 10 pixels ahead of
					// game.player, 20 energy is spent, charging ends and the frame drops to 69;
					// 4097 and 4098 do the same with their own frames.
					if (this.frame < 72) {
						++this.frame;
					} else {
						this.game.player.frame = 70;
						this.spawnProjectile(8196, this.game.player.posX + 10, this.game.player.posY, 1, 100, 92, 10, this.computeAngle());
						GameScene.energy -= 20;
						this.knockback = false;
						this.frame = 69;
					}
					break;
				}
				case 4097: {
					if (this.frame < 84) {
						++this.frame;
					} else {
						this.game.player.frame = 82;
						this.spawnProjectile(8196, this.game.player.posX + 10, this.game.player.posY, 1, 100, 95, 10, this.computeAngle());
						GameScene.energy -= 20;
						this.knockback = false;
						this.frame = 81;
					}
					break;
				}
				case 4098: {
					if (this.frame < 89) {
						++this.frame;
					} else {
						this.game.player.frame = 88;
						this.spawnProjectile(8196, this.game.player.posX + 10, this.game.player.posY, 1, 100, 96, 10, this.computeAngle());
						GameScene.energy -= 20;
						this.knockback = false;
						this.frame = 87;
					}
					break;
				}
			}
		}
		// summonOrbiters is raised by a 131074 pickup in checkHit. Clearing it here makes the pair
		// spawn once per pickup.
		if (GameScene.summonOrbiters) {
			this.spawnProjectile(8200, this.game.player.posX, this.game.player.posY, 1, 100, 78, 6, this.computeAngle());
			this.spawnProjectile(8204, this.game.player.posX, this.game.player.posY, 1, 100, 78, 6, this.computeAngle());
			GameScene.summonOrbiters = false;
		}
		// summonEscorts comes from a 131076 pickup. The three escorts hold y offsets +20, 0 and -20
		// from game.player.
		if (GameScene.summonEscorts) {
			this.spawnProjectile(8201, this.game.player.posX - 20, this.game.player.posY + 20, 1, 100, 93, 6, this.computeAngle());
			this.spawnProjectile(8202, this.game.player.posX - 20, this.game.player.posY, 1, 100, 93, 6, this.computeAngle());
			this.spawnProjectile(8203, this.game.player.posX - 20, this.game.player.posY + -20, 1, 100, 93, 6, this.computeAngle());
			GameScene.summonEscorts = false;
		}
	}


	/**
	 * Drops one pickup when canFire is set, which checkHit does on death. A roll up to 70 gives
	 * common, otherwise rare, and either way canFire is cleared.
	 */
	private void dropPowerPickup(int common, int rare, int threshold) {
		if (this.canFire) {
			if (GameScreen.randomRange(0, 100) <= 70) {
				this.spawnProjectile(common, this.posX, this.posY, 1, 100, 22, 6, this.computeAngle());
				this.canFire = false;
			} else {
				this.spawnProjectile(rare, this.posX, this.posY, 1, 100, 26, 6, this.computeAngle());
				this.canFire = false;
			}
		}
	}


	/**
	 * As dropPowerPickup, but a roll up to 80 gives the common pickup and the rare one uses frame
	 * 27.
	 */
	private void dropOrbiterPickup(int common, int rare, int threshold) {
		if (this.canFire) {
			if (GameScreen.randomRange(0, 100) <= 80) {
				this.spawnProjectile(common, this.posX, this.posY, 1, 100, 22, 6, this.computeAngle());
				this.canFire = false;
			} else {
				this.spawnProjectile(rare, this.posX, this.posY, 1, 100, 27, 6, this.computeAngle());
				this.canFire = false;
			}
		}
	}


	/**
	 * A roll up to 67 gives the common pickup, otherwise the rare one with frame 28.
	 */
	private void dropLifePickup(int common, int rare, int threshold) {
		if (this.canFire) {
			if (GameScreen.randomRange(0, 100) <= 67) {
				this.spawnProjectile(common, this.posX, this.posY, 1, 100, 22, 6, this.computeAngle());
				this.canFire = false;
			} else {
				this.spawnProjectile(rare, this.posX, this.posY, 1, 100, 28, 6, this.computeAngle());
				this.canFire = false;
			}
		}
	}


	/**
	 * A roll up to 67 gives the common pickup, otherwise the rare one with frame 29.
	 */
	private void dropEscortPickup(int common, int rare, int threshold) {
		if (this.canFire) {
			if (GameScreen.randomRange(0, 100) <= 67) {
				this.spawnProjectile(common, this.posX, this.posY, 1, 100, 22, 6, this.computeAngle());
				this.canFire = false;
			} else {
				this.spawnProjectile(rare, this.posX, this.posY, 1, 100, 29, 6, this.computeAngle());
				this.canFire = false;
			}
		}
	}


	/**
	 * Escort step: fires an 8192 shot every 10 ticks from 15 pixels ahead, and moves 8 pixels per
	 * update toward a point 20 left of game.player at its state's Y offset.
	 */
	private void updateHoming() {
		if (this.tick % 10 == 0) {
			this.spawnProjectile(8192, this.posX + 15, this.posY, 1, 100, 94, 10, this.computeAngle());
		}
		// After 100 ticks the escort ends. escortsOut goes back to 0 so a later 131076 pickup can
		// summon escorts again.
		if (this.timer > 100) {
			this.finished = true;
			GameScene.escortsOut = 0;
		}
		if (this.posX > this.game.player.posX - 20) {
			this.posX -= 8;
		} else if (this.posX < this.game.player.posX - 20) {
			this.posX += 8;
		}
		switch (this.state) {
			case 8201: {
				if (this.posY > this.game.player.posY + 20) {
					this.posY -= 8;
					return;
				}
				if (this.posY < this.game.player.posY + 20) {
					this.posY += 8;
					return;
				}
				return;
			}
			case 8202: {
				if (this.posY > this.game.player.posY) {
					this.posY -= 8;
					return;
				}
				if (this.posY < this.game.player.posY) {
					this.posY += 8;
					return;
				}
				return;
			}
			case 8203: {
				if (this.posY > this.game.player.posY + -20) {
					this.posY -= 8;
					return;
				}
				if (this.posY < this.game.player.posY + -20) {
					this.posY += 8;
					return;
				}
				return;
			}
		}
	}


	/**
	 * Asks the scene for a pooled object and, when one comes back, fills the launch point, angle,
	 * speed and this object's slot as the child's targetIndex; a null result means nothing is
	 * spawned and nothing else happens.
	 */
	private void spawnProjectile(int sprite, int startX, int startY, int dir, int health, int pattern, int speed, int angle) {
		BossSprite spawned;
		if ((spawned = this.game.spawnSprite(sprite, startX, startY, dir, 100, pattern)) != null) {
			spawned.spawnX = startX;
			spawned.spawnY = startY;
			spawned.angle = angle;
			spawned.speed = speed;
			spawned.targetIndex = this.slot;
		}
	}


	/**
	 * Resolves contact between this object and other by the group of each side, applying nothing
	 * if either is already dead; damage and pickup effects go to both sides and the shared
	 * GameScene counters, and either side at 0 health or less is then marked dead.
	 */
	final void checkHit(BossSprite other) {
		int mask = this.state & 0xFF000;
		int otherMask = other.state & 0xFF000;
		if (!this.dead && !other.dead) {
			// The label lets pickup cases skip the shared pickupFlash line after the inner switch.
			done: switch (mask) {
				case 4096: {
					switch (otherMask) {
						case 69632: {
							// Contact damage applies only while hit is clear, and hit is set after
							// any contact with an enemy body.
							if (!this.hit) {
								other.health -= 100;
								// Each level has two packed flags that waive the cost. Otherwise a
								// contact takes 28 from life, so 84 lasts three contacts.
								if (GameScene.level == 0) {
									if (GameScreen.readPacked(132, 5) == 0 && GameScreen.readPacked(132, 8) == 0) {
										GameScene.life -= 28;
										this.health -= 28;
									}
								} else if (GameScene.level == 1) {
									if (GameScreen.readPacked(132, 6) == 0 && GameScreen.readPacked(132, 9) == 0) {
										GameScene.life -= 28;
										this.health -= 28;
									}
								} else if (GameScene.level == 2 && GameScreen.readPacked(132, 7) == 0 && GameScreen.readPacked(132, 10) == 0) {
									GameScene.life -= 28;
									this.health -= 28;
								}
							}
							this.hit = true;
							break;
						}
						// Enemy shots cost the same as enemy bodies.
						case 73728: {
							if (!this.hit) {
								other.health -= 100;
								if (GameScene.level == 0) {
									if (GameScreen.readPacked(132, 5) == 0 && GameScreen.readPacked(132, 8) == 0) {
										GameScene.life -= 28;
										this.health -= 28;
									}
								} else if (GameScene.level == 1) {
									if (GameScreen.readPacked(132, 6) == 0 && GameScreen.readPacked(132, 9) == 0) {
										GameScene.life -= 28;
										this.health -= 28;
									}
								} else if (GameScene.level == 2 && GameScreen.readPacked(132, 7) == 0 && GameScreen.readPacked(132, 10) == 0) {
									GameScene.life -= 28;
									this.health -= 28;
								}
							}
							this.hit = true;
							break;
						}
						// Pickup effects. Cases ending in a plain break fall through to the shared
						// pickupFlash line below, and break done skips it.
						case 131072: {
							switch (other.state) {
								case 131072: {
									other.health -= 100;
									GameScene.pickupFlash = true;
									GameScene.score += 50;
									GameScreen2.stageScore += 50;
									break done;
								}
								case 131073: {
									// shotPower caps at 3, the highest shot pattern updateState
									// knows.
									if (GameScene.shotPower < 3) {
										++GameScene.shotPower;
										this.game.player.powerFlash = true;
									} else {
										GameScene.shotPower = 3;
									}
									other.health -= 100;
									break;
								}
								case 131074: {
									other.health -= 100;
									GameScene.pickupFlash = true;
									// orbitersOut gates the summon so a second 131074 pickup does
									// nothing until it returns to 0.
									if (GameScene.orbitersOut == 0) {
										GameScene.summonOrbiters = true;
										GameScene.orbitersOut = 1;
										this.game.player.orbiterFlash = true;
									}
									break done;
								}
								case 131075: {
									other.health -= 100;
									GameScene.pickupFlash = true;
									// Life rises by 28 while between 1 and 83, so 56 becomes 84;
									// at 84 or above it is set to 84, and at 0 or below nothing
									// changes.
									if (GameScene.life < 84 && GameScene.life > 0) {
										GameScene.life += 28;
										this.health += 28;
										break done;
									}
									if (GameScene.life >= 84) {
										GameScene.life = 84;
										this.health = 84;
									}
									break done;
								}
								case 131076: {
									other.health -= 100;
									// escortsOut gates the escorts the same way. updateHoming
									// resets it when they expire.
									if (GameScene.escortsOut == 0) {
										GameScene.summonEscorts = true;
										GameScene.escortsOut = 1;
										this.game.player.escortFlash = true;
									}
									break;
								}
								default: {
									break done;
								}
							}
							// Reached only by 131073 and 131076.
							GameScene.pickupFlash = true;
							break;
						}
					}
					break;
				}
				// 8197 and 8198 shots remove 73728-group shots they touch, other than 73731.
				case 8192: {
					switch (this.state) {
						case 8197: {
							switch (otherMask) {
								case 73728: {
									switch (other.state) {
										case 73731: {
											break;
										}
										default: {
											other.health -= 100;
											break;
										}
									}
									break;
								}
							}
							break;
						}
						case 8198: {
							switch (otherMask) {
								case 73728: {
									switch (other.state) {
										case 73731: {
											break;
										}
										default: {
											other.health -= 100;
											break;
										}
									}
									break;
								}
							}
							break;
						}
					}
					break;
				}
				case 69632: {
					switch (otherMask) {
						// Enemy hit by a player-side object: 8196 deals 1000 and is used up, 8197
						// and 8198 deal 20 per contact and stay, and any other deals 100 and loses
						// 100.
						case 8192: {
							switch (other.state) {
								case 8196: {
									this.health -= 1000;
									other.health -= 100;
									break;
								}
								case 8197: {
									this.health -= 20;
									this.hit = true;
									break;
								}
								case 8198: {
									this.health -= 20;
									this.hit = true;
									break;
								}
								default: {
									this.health -= 100;
									other.health -= 100;
									break;
								}
							}
							break;
						}
					}
					break;
				}
			}
		}
		// canFire set on death is what lets the drop helpers drop one pickup on the next update.
		if (this.health <= 0 && !this.dead) {
			this.canFire = true;
			this.dead = true;
		}
		// The other side is marked the same way, so one call settles both objects.
		if (other.health <= 0 && !other.dead) {
			other.canFire = true;
			other.dead = true;
		}
	}


	/**
	 * Advances one effect counter by mode: 0 and 1 finish the object after six and four frames, 2
	 * holds the pickup flash on its second frame, 3 counts renderEffect phases, and 4 handles the
	 * revive described below.
	 */
	private void updateAnimation(int mode) {
		switch (mode) {
			case 0: {
				++this.animFrame;
				if (this.animFrame > 5) {
					this.animFrame = 0;
					this.finished = true;
					// Energy rises only while under 60, so 58 becomes 63 and 60 stays 60.
					if (GameScene.energy < 60) {
						GameScene.energy += 5;
						return;
					}
				}
				break;
			}
			case 1: {
				++this.animFrame;
				if (this.animFrame > 3) {
					this.animFrame = 0;
					this.finished = true;
					return;
				}
				break;
			}
			case 2: {
				++this.flashFrame;
				if (this.flashFrame > 1) {
					this.flashFrame = 1;
					return;
				}
				break;
			}
			case 3: {
				++this.animFrame;
				if (this.animFrame > 4) {
					this.animFrame = 0;
					++this.phase;
					return;
				}
				break;
			}
			// After a 6-frame explosion the object comes back to life with hit set. It is finished
			// only if life has run out.
			case 4: {
				++this.animFrame;
				if (this.animFrame > 5) {
					this.animFrame = 0;
					this.dead = false;
					this.hit = true;
					if (GameScene.life <= 0) {
						this.finished = true;
					}
				}
				break;
			}
		}
	}


	/**
	 * Draws the 87 by 81 effect strip at the current animFrame, 20 pixels up and left of the
	 * object except in phase 3; from animFrame 0 each phase lasts five calls, so phases 0..5 take
	 * 30 calls and the 31st, in phase 6, ends the effect.
	 */
	private void renderEffect() {
		if (this.phase == 0) {
			GameScreen.drawImageClipped(this.game.imageBankB.getImage(10), this.posX - 20, this.posY - 20, 0 + this.animFrame * 87, 0, 87, 81);
		} else if (this.phase == 1) {
			GameScreen.drawImageClipped(this.game.imageBankB.getImage(10), this.posX - 20, this.posY - 20, 0 + this.animFrame * 87, 0, 87, 81);
		} else if (this.phase == 2) {
			GameScreen.drawImageClipped(this.game.imageBankB.getImage(10), this.posX - 20, this.posY - 20, 0 + this.animFrame * 87, 0, 87, 81);
		} else if (this.phase == 3) {
			GameScreen.drawImageClipped(this.game.imageBankB.getImage(10), this.posX, this.posY, 0 + this.animFrame * 87, 0, 87, 81);
		} else if (this.phase == 4) {
			GameScreen.drawImageClipped(this.game.imageBankB.getImage(10), this.posX - 20, this.posY - 20, 0 + this.animFrame * 87, 0, 87, 81);
		} else if (this.phase == 5) {
			GameScreen.drawImageClipped(this.game.imageBankB.getImage(10), this.posX - 20, this.posY - 20, 0 + this.animFrame * 87, 0, 87, 81);
		} else if (this.phase == 6) {
			GameScreen.drawImageClipped(this.game.imageBankB.getImage(10), this.posX - 20, this.posY - 20, 0 + this.animFrame * 87, 0, 87, 81);
			// render checks finished right after this call and runs the stage ending.
			this.dead = false;
			this.finished = true;
			this.phase = 0;
		}
		this.updateAnimation(3);
	}


	/**
	 * Slot layout per level is 7 apart: stages 0..3 in slots level*7 to level*7+3, the summed
	 * total in level*7+5, and the best total in level*7+6. A stage only saves when stageScore ties
	 * or beats its stored value.
	 */
	private void saveScore() {
		if (GameScene.level == 0) {
			switch (GameScene.stage) {
				case 0: {
					// Ties also save, so an equal stage score is still written and saved.
					if (GameScreen2.stageScore >= GameScreen2.slotIds[0]) {
						GameScreen2.slotIds[0] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[0], 2116, 0);
						GameScreen.saveData();
					}
					break;
				}
				case 1: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[1]) {
						GameScreen2.slotIds[1] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[1], 2116, 1);
						GameScreen.saveData();
					}
					break;
				}
				case 2: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[2]) {
						GameScreen2.slotIds[2] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[2], 2116, 2);
						GameScreen.saveData();
					}
					break;
				}
				case 3: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[3]) {
						GameScreen2.slotIds[3] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[3], 2116, 3);
						GameScreen.saveData();
					}
					break;
				}
			}
			// The level total adds stages 0..3 and slot 4 and caps at 21000; of the two totals
			// only the best, slot 6, is written back, while slotIds[5] stays in memory.
			GameScreen2.slotIds[5] = GameScreen.readPacked(2116, 0) + GameScreen.readPacked(2116, 1) + GameScreen.readPacked(2116, 2) + GameScreen.readPacked(2116, 3) + GameScreen.readPacked(2116, 4);
			if (GameScreen2.slotIds[5] >= 21000) {
				GameScreen2.slotIds[5] = 21000;
			}
			if (GameScreen2.slotIds[5] >= GameScreen2.slotIds[6]) {
				GameScreen2.slotIds[6] = GameScreen2.slotIds[5];
			}
			GameScreen.writePacked(GameScreen2.slotIds[6], 2116, 6);
			GameScreen.saveData();
		} else if (GameScene.level == 1) {
			switch (GameScene.stage) {
				case 0: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[7]) {
						GameScreen2.slotIds[7] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[7], 2116, 7);
						GameScreen.saveData();
					}
					break;
				}
				case 1: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[8]) {
						GameScreen2.slotIds[8] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[8], 2116, 8);
						GameScreen.saveData();
					}
					break;
				}
				case 2: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[9]) {
						GameScreen2.slotIds[9] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[9], 2116, 9);
						GameScreen.saveData();
					}
					break;
				}
				case 3: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[10]) {
						GameScreen2.slotIds[10] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[10], 2116, 10);
						GameScreen.saveData();
					}
					break;
				}
			}
			// Level 1 sums slots 7..11, caps at 21000 and writes the best to slot 13.
			GameScreen2.slotIds[12] = GameScreen.readPacked(2116, 10) + GameScreen.readPacked(2116, 11) + GameScreen.readPacked(2116, 7) + GameScreen.readPacked(2116, 8) + GameScreen.readPacked(2116, 9);
			if (GameScreen2.slotIds[12] >= 21000) {
				GameScreen2.slotIds[12] = 21000;
			}
			if (GameScreen2.slotIds[12] >= GameScreen2.slotIds[13]) {
				GameScreen2.slotIds[13] = GameScreen2.slotIds[12];
			}
			GameScreen.writePacked(GameScreen2.slotIds[13], 2116, 13);
			GameScreen.saveData();
		} else if (GameScene.level == 2) {
			switch (GameScene.stage) {
				case 0: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[14]) {
						GameScreen2.slotIds[14] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[14], 2116, 14);
						GameScreen.saveData();
					}
					break;
				}
				case 1: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[15]) {
						GameScreen2.slotIds[15] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[15], 2116, 15);
						GameScreen.saveData();
					}
					break;
				}
				case 2: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[16]) {
						GameScreen2.slotIds[16] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[16], 2116, 16);
						GameScreen.saveData();
					}
					break;
				}
				case 3: {
					if (GameScreen2.stageScore >= GameScreen2.slotIds[17]) {
						GameScreen2.slotIds[17] = GameScreen2.stageScore;
						GameScreen.writePacked(GameScreen2.slotIds[17], 2116, 17);
						GameScreen.saveData();
					}
					break;
				}
			}
			// Level 2 sums slots 14..18, caps at 21000 and writes the best to slot 20.
			GameScreen2.slotIds[19] = GameScreen.readPacked(2116, 14) + GameScreen.readPacked(2116, 15) + GameScreen.readPacked(2116, 16) + GameScreen.readPacked(2116, 17) + GameScreen.readPacked(2116, 18);
			if (GameScreen2.slotIds[19] >= 21000) {
				GameScreen2.slotIds[19] = 21000;
			}
			if (GameScreen2.slotIds[19] >= GameScreen2.slotIds[20]) {
				GameScreen2.slotIds[20] = GameScreen2.slotIds[19];
			}
			GameScreen.writePacked(GameScreen2.slotIds[20], 2116, 20);
			GameScreen.saveData();
		}
	}


	/**
	 * Boards 0..3 map to slots 21..24 and keep the highest score. The value is written and
	 * saved even when unchanged.
	 */
	private void recordScore(int board) {
		switch (board) {
			case 0: {
				if (GameScene.score >= GameScreen2.slotIds[21]) {
					GameScreen2.slotIds[21] = GameScene.score;
				}
				GameScreen.writePacked(GameScreen2.slotIds[21], 2116, 21);
				GameScreen.saveData();
				return;
			}
			case 1: {
				if (GameScene.score >= GameScreen2.slotIds[22]) {
					GameScreen2.slotIds[22] = GameScene.score;
				}
				GameScreen.writePacked(GameScreen2.slotIds[22], 2116, 22);
				GameScreen.saveData();
				return;
			}
			case 2: {
				if (GameScene.score >= GameScreen2.slotIds[23]) {
					GameScreen2.slotIds[23] = GameScene.score;
				}
				GameScreen.writePacked(GameScreen2.slotIds[23], 2116, 23);
				GameScreen.saveData();
				return;
			}
			case 3: {
				if (GameScene.score >= GameScreen2.slotIds[24]) {
					GameScreen2.slotIds[24] = GameScene.score;
				}
				GameScreen.writePacked(GameScreen2.slotIds[24], 2116, 24);
				GameScreen.saveData();
				break;
			}
		}
	}


	/**
	 * Reads the shared animation data in this order: a part count byte and that many part lengths,
	 * an unsigned short cell count and four cell arrays, an unsigned short frame count and the
	 * per-frame arrays, then an unsigned short part count and five sprite-part arrays; start
	 * indices are running sums built while reading.
	 */
	static void loadData(DataInputStream is) throws IOException {
		byte partCount;
		// The part count is read as a signed byte, so it must be 0..127 for the arrays to
		// allocate.
		partLengths = new byte[partCount = is.readByte()];
		partOffsets = new short[partCount];
		is.read(partLengths);
		short offset = 0;
		int p = 0;
		// Offsets are running sums of the unsigned lengths: lengths 10 and 4 give offsets 0 and
		// 10.
		while (p < partCount) {
			partOffsets[p] = offset;
			offset += 0xFF & partLengths[p];
			++p;
		}
		cellX = new byte[cellCount = is.readUnsignedShort()];
		cellY = new byte[cellCount];
		cellWidth = new byte[cellCount];
		cellHeight = new byte[cellCount];
		is.read(cellX);
		is.read(cellY);
		is.read(cellWidth);
		is.read(cellHeight);
		frameCellCount = new byte[frameCount = is.readUnsignedShort()];
		frameDataA = new byte[frameCount];
		frameDataB = new byte[frameCount];
		frameStart = new short[frameCount];
		frameBoxX = new byte[frameCount];
		frameBoxY = new byte[frameCount];
		frameBoxWidth = new byte[frameCount];
		frameBoxHeight = new byte[frameCount];
		frameHitX = new byte[frameCount];
		frameHitY = new byte[frameCount];
		frameHitWidth = new byte[frameCount];
		frameHitHeight = new byte[frameCount];
		is.read(frameCellCount);
		is.read(frameDataA);
		is.read(frameDataB);
		short next = 0;
		int f = 0;
		// frameStart is the running sum of part counts: counts 3, 2 and 4 give starts 0, 3 and 5,
		// the layout render walks.
		while (f < frameCount) {
			frameStart[f] = next;
			next += frameCellCount[f];
			++f;
		}
		// Box and hitbox arrays follow in this order; update reads the offsets as signed and the
		// sizes as unsigned.
		is.read(frameBoxX);
		is.read(frameBoxY);
		is.read(frameBoxWidth);
		is.read(frameBoxHeight);
		is.read(frameHitX);
		is.read(frameHitY);
		is.read(frameHitWidth);
		is.read(frameHitHeight);
		spriteImage = new byte[spriteCount = is.readUnsignedShort()];
		spriteCol = new byte[spriteCount];
		spriteOffX = new byte[spriteCount];
		spriteOffY = new byte[spriteCount];
		spriteTransform = new byte[spriteCount];
		// Part offsets are signed bytes, so parts can sit left of or above the object's position.
		is.read(spriteImage);
		is.read(spriteCol);
		is.read(spriteOffX);
		is.read(spriteOffY);
		is.read(spriteTransform);
	}


}
