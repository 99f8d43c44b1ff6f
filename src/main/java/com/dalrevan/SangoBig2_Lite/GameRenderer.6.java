package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import app.game.FrameCounter;
import app.game.GlCanvas;
import game.InputManager;
import game.SoundPlayer;

import java.lang.reflect.Array;

public final class GameRenderer implements GLSurfaceView.Renderer {
    static SoundPlayer soundPlayer = new SoundPlayer();
    static InputManager input = new InputManager();
    static GlCanvas canvas = new GlCanvas();
    static FrameCounter dragState = new FrameCounter();
    static Banner[] bannerSlots = new Banner[13];
    static Actor[] actors = new Actor[4];
    static Transition transition = new Transition();
    static int[] handOrder;
    static int[] handScores;
    static final int[] lookupTable;
    static int delayFrames;
    static int mode2;
    boolean isGameOver;
    boolean isWaiting;
    boolean isDirty;
    private TextView textView;
    private GameController controller;
    public ProgressDialog progressDialog;
    public int viewMode = 1;
    int tick = 0;
    boolean active = false;
    boolean pending = false;
    int animFrame4 = 0;
    int animDelay = 0;
    int cursorX2 = 0;
    int animFrame5 = 0;
    int anim = 0;
    int[] buttonLeft = new int[20];
    int[] animX = new int[20];
    int[] animY = new int[20];
    int stepCount = 0;
    int waitTicks = 0;
    int[][] grid;
    int nextPhase;
    int[] cellOwners;
    byte[] byteTable;
    byte stepFlag;
    int cursorIndex;
    int    combo;
    int    laneIndex;
    int    selectedSlot;
    short[] animX2;
    short[] animY2;

    final class AnimTrack {
        int[] buffer = new int[13];
        int[] counts = new int[3];
        int[] xs = new int[3];
        int[] ys = new int[3];
        int[][] cells = (int[][]) Array.newInstance(int.class, 3, 5);
        int count;
    }
    int buttonIndex;
    int biddingPhase;
    int bidCount2 = 0;
    int spriteCount = 0;
    SpriteCell[] sprites = new SpriteCell[64];
    int[] counts = new int[5];
    Animation gameConfig;
    int highlight = 0;
    int dropCount;
    int animFrame3 = 0;
    boolean finished;
    byte flag;
    int[] animFrame = new int[20];

    final void processSprites() {
        int count = spriteCount;
        if (count <= 0) {
            return;
        }
        SpriteCell[] cells = sprites;
        for (int index = count - 1; index >= 0; index--) {
            SpriteCell pSprite = cells[index];
            int remaining = pSprite.remaining - 1;
            pSprite.remaining = remaining;
            short selector = pSprite.selector;
            if (remaining > 0) {
                switch (selector & 0xf) {
                case 1: {
                    pSprite.remaining = remaining + 1;
                    int speed = pSprite.rotation;
                    int pos = pSprite.stage + speed;
                    pSprite.stage = pos;
                    if (speed == 0) {
                        if (isWaiting) {
                            pSprite.rotation = -48;
                            if ((selector & 0x20) != 0) {
                                pSprite.image.posY = 16;
                            } else if ((selector & 0x30) == 0) {
                                pSprite.image.posY = 17;
                            }
                        }
                        if (isDirty) {
                            pSprite.rotation = 48;
                            if ((selector & 0x10) != 0) {
                                pSprite.image.posY = 11;
                            } else if ((selector & 0x30) == 0) {
                                pSprite.image.posY = 12;
                            }
                        }
                    }
                    speed = pSprite.rotation;
                    if (speed < 0) {
                        if ((selector & 0x10) != 0) {
                            if (pos < -58) {
                                pSprite.stage = 538;
                                break;
                            }
                            if (pos <= 480 && pos > 432) {
                                pSprite.selector = (short) ((selector & ~0x10) | 0x20);
                                pSprite.stage = 455;
                                pSprite.rotation = 0;
                                isGameOver = false;
                            }
                            break;
                        }
                        if ((selector & 0x20) != 0) {
                            if (pos <= 210) {
                                pSprite.selector = (short) ((selector & ~0x30) | 0x40);
                                pSprite.stage = 210;
                                pSprite.rotation = 0;
                                isGameOver = false;
                            }
                            break;
                        }
                        if (pos <= 0) {
                            pSprite.selector = (short) ((selector & ~0x20) | 0x10);
                            pSprite.stage = -20;
                            pSprite.rotation = 0;
                            isGameOver = false;
                        }
                        break;
                    }
                    if (speed > 0) {
                        if ((selector & 0x20) != 0) {
                            if (pos > 538) {
                                pSprite.stage = -58;
                                break;
                            }
                            if (pos >= 0 && pos < 48) {
                                pSprite.selector = (short) ((selector & ~0x20) | 0x10);
                                pSprite.stage = -20;
                                pSprite.rotation = 0;
                                isGameOver = false;
                            }
                            break;
                        }
                        if ((selector & 0x10) != 0) {
                            if (pos >= 210) {
                                pSprite.selector = (short) ((selector & ~0x30) | 0x40);
                                pSprite.stage = 210;
                                pSprite.rotation = 0;
                                isGameOver = false;
                            }
                            break;
                        }
                        if (pos >= 455) {
                            pSprite.selector = (short) ((selector & ~0x10) | 0x20);
                            pSprite.stage = 455;
                            pSprite.rotation = 0;
                            isGameOver = false;
                        }
                    }
                    break;
                }
                case 2: {
                    pSprite.remaining = remaining + 1;
                    pSprite.stage += pSprite.rotation;
                    int y = pSprite.data += pSprite.velocity;
                    int delay = pSprite.state;
                    if (delay > 0) {
                        delay--;
                        if ((pSprite.state = (byte) delay) == 0) {
                            pSprite.selector = (short) (selector & ~0x100);
                        }
                        break;
                    }
                    short target = pSprite.height;
                    if (target > 0 && y > target) {
                        pSprite.velocity = 0;
                        pSprite.data = target;
                    }
                    break;
                }
                case 3: {
                    pSprite.remaining = remaining + 1;
                    byte[] baseIndices = {9, 15, 10, 1, 2, 11};
                    byte[] baseFrames = {15, 15, 15, 18, 18, 15};
                    SpriteImage pImage = pSprite.image;
                    int phase = nextPhase;
                    pImage.spriteId = (short) (baseFrames[phase] + 1000);
                    if (phase == 4) {
                        pImage.layer = (byte) (finished ? 2 : 3);
                        break;
                    }
                    pImage.layer = baseIndices[phase];
                    break;
                }
                case 4: {
                    pSprite.remaining = remaining + 1;
                    short slot = pSprite.width;
                    if (slot >= 0) {
                        int owner = handOrder[slot];
                        if (owner < 0) {
                            pSprite.selector = (short) (selector | 0x100);
                            break;
                        }
                        pSprite.selector = (short) (selector & ~0x100);
                        owner++;
                        pSprite.image.spriteId = (short) (owner + 1000);
                        break;
                    }
                    for (int i = 0; i < spriteCount; i++) {
                        SpriteCell other = sprites[i];
                        if (other.image.posY == 13 && other.rotation == 0) {
                            pSprite.selector &= ~0x100;
                            pSprite.image.spriteId = (short) (laneIndex + 1 + 1000);
                            break;
                        }
                        pSprite.selector |= 0x100;
                    }
                    break;
                }
                case 5:
                    pSprite.remaining = remaining + 1;
                    if (actors[pSprite.rotation - 1].posY == 9) {
                        pSprite.remaining = -1;
                    }
                    break;
                case 6: {
                    if (delayFrames == 11) {
                        pSprite.remaining = -1;
                        bannerSlots[pSprite.width].flags = 8;
                        break;
                    }
                    pSprite.remaining = remaining + 1;
                    int delay = pSprite.state;
                    if (delay > 0) {
                        delay--;
                        pSprite.state = (byte) delay;
                    } else {
                        pSprite.data += pSprite.velocity;
                    }
                    short target = pSprite.height;
                    if (target > 0) {
                        int kind = pSprite.rotation;
                        if (kind < 3 && pSprite.state == 0 && pSprite.data > target) {
                            pSprite.velocity = 0;
                            pSprite.data = target;
                            if (kind == 0) {
                                pSprite.image.posY = 29;
                            } else if (kind == 1) {
                                pSprite.image.posY = 33;
                            } else {
                                pSprite.image.posY = 33;
                            }
                            pSprite.rotation = 5;
                            if (pSprite.width == 0) {
                                biddingPhase = 30;
                                delayFrames = 22;
                            }
                        }
                    }
                    int pose = pSprite.image.posY;
                    int offset = 0;
                    if (pose != 29 && pose != 28) {
                        offset = 10;
                    }
                    bannerSlots[pSprite.width].posY = pSprite.data - 54 + offset;
                    break;
                }
                case 8: {
                    pSprite.remaining = remaining + 1;
                    int delay = pSprite.state;
                    if (delay > 0) {
                        delay--;
                        pSprite.state = (byte) delay;
                        break;
                    }
                    int y = pSprite.data + pSprite.velocity;
                    pSprite.data = y;
                    int direction = pSprite.rotation;
                    if (direction == -1) {
                        short turn = pSprite.width;
                        if (y > turn) {
                            pSprite.data = turn;
                            pSprite.rotation = -2;
                            pSprite.velocity = -1;
                            pSprite.width = (short) (pSprite.height - 3);
                        }
                    } else if (direction == -2) {
                        short turn = pSprite.width;
                        if (y < turn) {
                            pSprite.data = turn;
                            pSprite.rotation = -1;
                            pSprite.velocity = 1;
                            pSprite.width = (short) (pSprite.height + 3);
                        }
                    }
                    int target = pSprite.height;
                    if (target > 0 && pSprite.rotation == 0 && pSprite.data > target) {
                        pSprite.rotation = -2;
                        pSprite.velocity = -1;
                        pSprite.data = target;
                        target -= 3;
                        pSprite.width = (short) target;
                    }
                    break;
                }
                default:
                    break;
                }
            }
        }

        // Drop expired sprites by moving the last one into their slot
        int i = 0;
        while (true) {
            count = spriteCount;
            if (i >= count) {
                break;
            }
            SpriteCell[] temp = sprites;
            SpriteCell pCell = temp[i];
            if (pCell.remaining <= 0) {
                pCell.image = null;
                temp[i] = null;
                count--;
                temp[i] = temp[count];
                i--;
                spriteCount = count;
            }
            i++;
        }

        // Shell sort by depth
        SpriteCell swap = new SpriteCell();
        swap.image = new SpriteImage();
        for (int gap = count / 2; gap > 0; gap >>= 1) {
            for (int start = 0; start < gap; start++) {
                for (int j = start + gap; j < spriteCount; j += gap) {
                    for (int k = j - gap; k >= start; k -= gap) {
                        SpriteCell[] temp = sprites;
                        SpriteCell cell1 = temp[k];
                        int k2 = k + gap;
                        if (cell1.depth <= temp[k2].depth) {
                            break;
                        }
                        copyPlayerState(swap, cell1);
                        SpriteCell[] temp2 = sprites;
                        copyPlayerState(temp2[k], temp2[k2]);
                        copyPlayerState(sprites[k2], swap);
                    }
                }
            }
        }
        swap.image = null;
    }

	final void updateStateMachine() {
		switch (buttonIndex) {
		case 0:
			clearSprites();
			spawnEffect(13, 1, 210, 210, (byte) 20);
			spawnEffect(14, 2, -20, 210, (byte) 20);
			spawnEffect(14, 3, 455, 210, (byte) 20);
			spawnEffect(19, 6, 231, 261, (byte) 10);
			sprites[spriteCount - 1].width = -1;
			spawnEffect(19, 6, 83, 130, (byte) 10);
			sprites[spriteCount - 1].width = 0;
			spawnEffect(19, 6, 232, 130, (byte) 10);
			sprites[spriteCount - 1].width = 1;
			spawnEffect(19, 6, 383, 130, (byte) 10);
			sprites[spriteCount - 1].width = 2;
			buttonIndex = 1;
			transition.setMode(3);
			laneIndex = 0;
			animDelay = cursorX2 = 0;
			animFrame5 = 0;
			animFrame4 = 0;
			buttonIndex = 1;
			processSprites();
			break;
			
		case 1:
		case 5:
			if (transition.update())
				buttonIndex++;
			break;
			
		case 2:
			if (!consumeWait()) {
				soundPlayer.play(9, true, false);
			}
			isWaiting = false;
			isDirty = false;
			if (!isGameOver) {
				buttonLeft[0] = 0;
				animX[0] = 140;
				animY[0] = 480;
				animFrame[0] = 320;
				if (input.contains(buttonLeft[0], animX[0],
						animY[0], animFrame[0])) {
					if (cursorX2 > 0 && animFrame5 == 0) {
						anim = animFrame4 - cursorX2;
						animFrame4 = cursorX2;
					}
					if (animFrame4 > 0 && animFrame5 > 0) {
						int scrollOffsetX = anim % GlCanvas.viewportWidth;
						int direction = (animDelay != 0) ? ((animDelay > 0) ? ((Math
								.abs(animDelay) < 1 || animDelay == cursorX2) ? 0
								: -1)
								: ((Math.abs(animDelay) < 1 || animDelay == cursorX2) ? 0
										: 1))
								: 0;
						if (direction == 1) {
							isWaiting = true;
							if (laneIndex > 0)
								laneIndex--;
							else
								laneIndex = 13;
							isGameOver = true;
							buttonIndex = 3;
						} else if (direction == -1) {
							isDirty = true;
							laneIndex++;
							if (laneIndex > 13)
								laneIndex = 0;
							isGameOver = true;
							buttonIndex = 3;
						}
					}
				}
			}
			if (input.isJustPressed(5)) {
				soundPlayer.playEffect(15);
				
				buttonLeft[1] = 35;
				animX[1] = 40;
				animY[1] = 137;
				animFrame[1] = 142;
				if (combo == 0 && input.contains(buttonLeft[1], animX[1], animY[1], animFrame[1])) {
					if (cellOwners[laneIndex] < 0) {
						cellOwners[laneIndex] = laneIndex;
						handOrder[combo] = laneIndex;
						combo = 1;
					} else {
						handOrder[combo] = -1;
						dragState.start();
						buttonIndex = 7;
					}
				}
				buttonLeft[2] = 185;
				animX[2] = 40;
				animY[2] = 287;
				animFrame[2] = 142;
				if (combo == 1 && input.contains(buttonLeft[2], animX[2], animY[2], animFrame[2])) {
					if (cellOwners[laneIndex] < 0) {
						cellOwners[laneIndex] = laneIndex;
						handOrder[combo] = laneIndex;
						combo = 2;
					} else {
						handOrder[combo] = -1;
						dragState.start();
						buttonIndex = 7;
					}
				}
				buttonLeft[3] = 335;
				animX[3] = 40;
				animY[3] = 437;
				animFrame[3] = 142;
				if (combo == 2 && input.contains(buttonLeft[3], animX[3], animY[3], animFrame[3])) {
					if (cellOwners[laneIndex] < 0) {
						cellOwners[laneIndex] = laneIndex;
						handOrder[combo] = laneIndex;
						combo = 3;
					} else {
						handOrder[combo] = -1;
						dragState.start();
						buttonIndex = 7;
					}
				}
			}
			if (combo == 3) {
				setupLayout(240, 265, 230, 40);
				highlight = 0;
				counts[0] = counts[1] = counts[2] = counts[3] = counts[4] = 0;
				dropCount = 0;
				buttonIndex = 4;
			}
			processSprites();
			break;
			
		case 3:
			isWaiting = false;
			isDirty = false;
			int iVar7 = 0;
			for (int i = 0; i < spriteCount; i++) {
				SpriteCell pCell = sprites[i];
				boolean cnd = (pCell.selector & 0x70) != 0;
				if (cnd && pCell.rotation == 0)
					iVar7++;
			}
			if (iVar7 == 3) {
				animDelay = 0;
				animFrame5 = 0;
				cursorX2 = animFrame5;
				animFrame4 = 0;
				buttonIndex = 2;
			}
			processSprites();
			break;
			
		case 4:
			buttonLeft[0] = 10;
			animX[0] = 220;
			animY[0] = 150;
			animFrame[0] = 310;
			buttonLeft[1] = 330;
			animX[1] = 220;
			animY[1] = 470;
			animFrame[1] = 310;
			if (input.isJustPressed(5)) {
				soundPlayer.playEffect(15);
				if (input.contains(buttonLeft[0], animX[0], animY[0],
						animFrame[0])) {
					selectedSlot = 0;
					highlight = 1;
				}
				if (input.contains(buttonLeft[1], animX[1], animY[1],
						animFrame[1])) {
					selectedSlot = 1;
					highlight = 1;
				}
			}
			if (highlight > 0 && ++counts[selectedSlot] > 3) {
				highlight = 0;
				counts[selectedSlot] = 0;
				if (selectedSlot == 0) {
					buttonIndex = 6;
				} else {
					setupLayout(0, 0, 480, 130);
					animDelay = 0;
					animFrame5 = 0;
					cursorX2 = 0;
					animFrame4 = 0;
					for (int i = 0; i < 3; i++)
						handOrder[i] = -1;
					for (int i = 0; i < 15; i++)
						cellOwners[i] = -1;
					combo = 0;
					buttonIndex = 2;
				}
			}
			break;
		case 6:
			mode2 = 2;
			releaseMemory();
			break;

		case 7:
			if (!dragState.isActive()) {
				buttonIndex = 2;
			}
			break;
		default:
			break;
		}
	}
}
