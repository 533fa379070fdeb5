/*
 * Drives one game level through numbered states, all held in static fields. changeState stores a
 * new state and runs its one-time setup. handleInput advances the level for the current state on
 * each call and returns a non-zero code (30 on pause, 34 in state 102) for its caller to act on.
 * render draws whatever the current state shows. currentScene is the GameLevel created on entering
 * state 100, and every later state reads it, so changeState(100) must run before the others;
 * during play, render also turns pointer taps on the info panel into pending soft-key codes.
 */
import javax.microedition.lcdui.Graphics;

public final class GameController {

	/**
	 * Current state code: 100 builds the level, 101 is play, 103 opens the popup, 104 runs the
	 * ending; render draws only 101, 103 and 104.
	 */
	public static int state;
	/**
	 * Makes the next handleInput call return 30 outside states 103 and 104; changeState clears it.
	 */
	public static boolean pauseRequested;
	public static GameLevel currentScene;
	public static boolean pendingFlag;
	/**
	 * Key codes of the sequence advanceKeyMask watches for, in order; keyMaskIndex counts how many
	 * have matched so far.
	 */
	private final static int[] keyMasks = {4096, 16384, 262144};
	private static int keyMaskIndex = 0;

	public static void render(Graphics gc) {
		switch (state) {
			case 101: {
				GameLevel stageMap = currentScene;

				Scene bounds = stageMap.scene;

				// Saves the caller's clip so the layers can be clipped to the scene's size; the
				// matching popClip follows the layer loop.
				ClipStack.pushClip(gc);
				gc.setClip(0, 0, bounds.width, bounds.height);

				gc.setColor(0);

				if( state != 104 ){
					// Layers are drawn in index order, so later ones cover earlier ones; the low
					// four bits of layerFlags pick the kind: 0 is a wrapping image layer, 1 an
					// object layer, and any other kind is skipped.
					for (int i = 0; i < bounds.layerCount; i++) {
						int layerType;

						if( (( layerType = (bounds.layerFlags[i] & 15)) == 0) ){
							// The layer at focusIndex is never drawn by this loop.
							if( i != bounds.focusIndex) {
								// the layer wraps around, so it may take up to four pieces to cover the view
								int nx = (bounds.scrollX % bounds.wrapWidth), ny = (Math.abs(bounds.scrollY + bounds.scrollOffset) % bounds.wrapHeight);
								int mx = ((bounds.scrollX + bounds.width) % bounds.wrapWidth), my = ((Math.abs((bounds.scrollY + bounds.scrollOffset)) + bounds.height) % bounds.wrapHeight);

								
								// mx greater than nx means the view does not cross the wrap seam
								// on that axis, so one piece is enough. With wrapWidth 256, width
								// 176 and scrollX 200, nx is 200 and mx is 120, so the view splits
								// into 56 columns from 200 drawn at x 0 and 120 columns from 0
								// drawn at x 56.
								if( mx > nx ){
									if( my > ny ){
										bounds.drawRegion(gc, nx, ny, bounds.width, bounds.height, 0, 0 );
									} else {
										bounds.drawRegion(gc, nx, ny, bounds.width, bounds.height - my, 0, 0 );

										bounds.drawRegion(gc, nx, 0, bounds.width, my, 0, 0 + bounds.height - my );

									}
								} else {
									if( my > ny ){
										bounds.drawRegion(gc, nx, ny, bounds.width - mx, bounds.height, 0 , 0 );

										bounds.drawRegion(gc, 0, ny, mx, bounds.height, 0 + bounds.width - mx, 0 );
									} else {
										bounds.drawRegion(gc, nx, ny, bounds.width - mx, bounds.height - my, 0, 0 );

										bounds.drawRegion(gc, nx, 0, bounds.width - mx, my, 0, 0 + bounds.height - my );

										bounds.drawRegion(gc, 0, ny, mx, bounds.height - my,
												0 + bounds.width - mx, 0 );

										bounds.drawRegion(gc, 0, 0, mx, my, 0 + bounds.width - mx, 0 + bounds.height - my );
									}
								}
							}
						} else if( layerType == 1 ){
							if( bounds.objectCounts[i] > 0 ) {
								// objectOrder gives the drawing order of the first objectCounts[i]
								// objects of the layer, and only those flagged onScreen are drawn.
								for (int n = 0; n < bounds.objectCounts[i]; n++) {
									GameObject sb;
									if ((sb = bounds.objects[i][bounds.objectOrder[i][n]]).onScreen) {
										sb.render(gc);
									}
								}
							}
						}
					}
					ClipStack.popClip(gc);
				}

				// tabs - item cells
				if( stageMap.mode != 1 ){
					// Cells start at 1/40 of the screen width and 1/16 of the buffer height and
					// run six per row; each step is 5/4 of the item sprite, so a 16-pixel sprite
					// gives 20-pixel spacing.
					int cellX = (GameEngine.screenWidth / 40);
					int cellY = GameEngine.bufferHeight >> 4;

					for (int cell = 0; cell < stageMap.player.cellCount; cell++) {
						if (((cell % 6) == 0) && cell != 0) {
							cellX = (GameEngine.screenWidth / 40);
							cellY += (stageMap.itemSprite.getHeight() * 5 ) >> 2;
						}

						// In stage mode 1 the last cell shows the cursor icon; in mode 2 the
						// cursor goes on bonusIndex and the loop stops there, so no cells after it
						// are drawn.
						if (stageMap.stageMode == 1 && cell == stageMap.player.cellCount - 1) {
							stageMap.cursorIcon.draw(gc, cellX, cellY);
						} else if (stageMap.stageMode == 2 && cell == stageMap.bonusIndex) {
							stageMap.cursorIcon.draw(gc, cellX, cellY);
							break;
						} else {
							stageMap.itemSprite.drawAnchored(gc, cellX, cellY, Graphics.LEFT | Graphics.BOTTOM );
						}
						cellX += (stageMap.itemSprite.getWidth() * 5 ) >> 2;
					}
				}

				if( ! stageMap.player.loaded ){
					// The header sits 54 pixels above the buffer bottom, with the icon's left edge
					// and the bar's right edge both on headerX; the piece right of the icon is
					// frame 2 of the bar, or headerAlt when one is set.
					int headerX = (GameEngine.screenWidth / 20);
					int headerY = GameEngine.bufferHeight - 14 - 40;

					stageMap.headerIcon.drawAnchored(gc, headerX, headerY, Graphics.LEFT | Graphics.BOTTOM);

					stageMap.headerBar.drawAnchored(gc, headerX, headerY, Graphics.RIGHT | Graphics.BOTTOM );

					if( stageMap.headerAlt == null ){
						stageMap.headerBar.drawFrame(gc, (headerX + stageMap.headerIcon.getWidth()), (headerY - stageMap.headerBar.getHeight()), 2 );
					} else {
						stageMap.headerAlt.drawAnchored(gc, (headerX + stageMap.headerIcon.getWidth()), headerY, Graphics.LEFT | Graphics.BOTTOM );
					}
					// Slot sprites sit 14 pixels higher, centred 31 pixels apart from 15 pixels
					// right of the header; the selection sprite covers the selected slot only when
					// that slot is active.
					headerY -= 14;
					int slotX = headerX + 15;
					for (int slot = 0; slot < 4; slot++) {
						if( stageMap.player.slotActive[slot] ){
							stageMap.slotSprites[slot].drawAnchored(gc, slotX + (slot * 31), headerY, Graphics.HCENTER | Graphics.VCENTER);

							if ( stageMap.player.selectedIndex == slot) {
								stageMap.selectSprite.drawAnchored(gc, slotX + (slot * 31), headerY, Graphics.HCENTER | Graphics.VCENTER );
							}
						}
					}

					// Of ten item slots, -1 marks an empty one and an item with a count below 1 is
					// skipped. Shown items run right to left, 30 pixels apart; the digit is picked
					// by count minus one, so a count of 3 uses slotDigits[2], and the icon is
					// drawn over it.
					for (int shown = 0, slot = 0; slot < 10; slot++) {
						if (stageMap.player.slotItems[slot] != -1) {
							int count;
							if( (( count = (stageMap.player.slotCounts[stageMap.player.slotItems[slot]] - 1)) >= 0) ){
								int iconX = GameEngine.screenWidth - (GameEngine.screenWidth / 10) - ( shown * 30);
								int iconY = GameEngine.bufferHeight / 10;

								stageMap.slotDigits[count].draw(gc, iconX, iconY);

								stageMap.slotIcons[stageMap.player.slotItems[slot]].draw(gc, iconX, iconY);

								shown++;
							}
						}
					}
				}

                // The panel is anchored 7/8 across and 14 pixels above the bottom. Once loaded
                // with loadProgress at 1 or more, frame 4 is forced into panelIndex; when not
                // loaded, frame 0 is hidden while the selected slot is inactive.
                if (stageMap.player.loaded && stageMap.player.loadProgress < 1){
                } else if( (stageMap.player.loaded )){
                    stageMap.panelIndex = 4;
                    stageMap.panelFrames[stageMap.panelIndex].drawAnchored(gc, (GameEngine.screenWidth * 7 ) >> 3, GameEngine.bufferHeight - 14, Graphics.RIGHT | Graphics.BOTTOM);
                } else if( stageMap.panelIndex == 0  &&  ! stageMap.player.slotActive[stageMap.player.selectedIndex]){
                    // nothing to show while the selected item is inactive
                } else {
					stageMap.panelFrames[stageMap.panelIndex].drawAnchored(gc, (GameEngine.screenWidth * 7 ) >> 3, GameEngine.bufferHeight - 14, Graphics.RIGHT | Graphics.BOTTOM);
				}

				// computeRect(2) leaves the emblem's area in Animation.rect as x and y offsets
				// from the buffer centre plus width and height, and every position in the panel is
				// built from it.
				if( stageMap.showPanel ){
					stageMap.emblemAnim.draw(gc, GameEngine.screenWidth >> 1, GameEngine.bufferHeight >> 1);
					stageMap.emblemAnim.computeRect(2);


					int x = (GameEngine.screenWidth >> 1) + Animation.rect[0], y = (GameEngine.bufferHeight >> 1) + Animation.rect[1], w = Animation.rect[2], h = Animation.rect[3];
					// A tap in the arrow-height strip at the area's top queues soft key 64 in its
					// left eighth and 32 in its right eighth; each arrow uses the hover sprite
					// while its key reports pressed.
					if( PointerState.justPressed ) {
						if (PointerState.cursorY >= y && (PointerState.cursorY <= (y + stageMap.arrowIdle.getHeight()))) {
							if( PointerState.cursorX <= (x + (w >> 3)) && (PointerState.cursorX >= x) ){
								SoftKeys.addPending( 64 );
							} else if( PointerState.cursorX >= (x + w - (w >> 3)) && (PointerState.cursorX <= (x + w) )){
								SoftKeys.addPending( 32 );
							}
						}
					}

					// Title, description and second detail string are found by adding selectedSlot
					// to a base string id.
					ScreenController.font.drawString(gc, Resources.getString(570360270 + stageMap.selectedSlot), (GameEngine.screenWidth >> 1) , y , Graphics.HCENTER | Graphics.TOP );

					Sprite arrowLeft = stageMap.arrowHover, arrowRight = stageMap.arrowHover;
					if( ! SoftKeys.wasPressed(64) ){
						arrowLeft = stageMap.arrowIdle;
					}
					if( ! SoftKeys.wasPressed(32) ){
						arrowRight = stageMap.arrowIdle;
					}
					arrowLeft.draw(gc, x + (w >> 3), y, Graphics.RIGHT | Graphics.TOP, 2 );
					arrowRight.draw(gc, x + w - (w >> 3), y);

					int dy = y + ScreenController.font.getHeight();
					String descr = Resources.getString(570360273);
					stageMap.fontRenderer.drawString(gc, descr, x, dy );
					int textX = x + stageMap.fontRenderer.getStringWidth(descr);
					int textW = x + w - textX;

					String descr0 = Resources.getString(570360274 + stageMap.selectedSlot);
					stageMap.currentText = descr0;
					// wrap returns the text, then each line's start offset and length, so the
					// second array's length is the line count. Shown lines are capped at what fits
					// in h, and lineOffset is reset each frame, so the text is rewrapped every
					// frame and always shows from its first line.
					stageMap.wrappedLines = stageMap.fontRenderer.wrap(descr0, textW );

					stageMap.lineCount = stageMap.wrappedLines[1].length;
					stageMap.visibleLines = h / stageMap.fontRenderer.getHeight();
					stageMap.visibleLines = Math.min(stageMap.visibleLines, stageMap.lineCount);
					stageMap.lineOffset = 0;

					int lineHeight = stageMap.fontRenderer.getHeight();
					char[] buf = stageMap.wrappedLines[0], offsets = stageMap.wrappedLines[1], lengths = stageMap.wrappedLines[2];
					int lineY = dy;
					for (int line = stageMap.lineOffset; line < stageMap.lineOffset + stageMap.visibleLines && line < stageMap.lineCount; line++) {
						stageMap.fontRenderer.drawChars(gc, buf, offsets[line], lengths[line], textX, lineY, textX, lineY, textW, h, Graphics.LEFT | Graphics.TOP);
						lineY += lineHeight;
					}

					// The rows below start under the last visible description line, one font
					// height apart: the slot's limit, its second detail string and its value.
					dy += stageMap.fontRenderer.getHeight() * stageMap.visibleLines;
					String descr1;
					descr1 = Resources.getString(570360282);
					stageMap.fontRenderer.drawString(gc, descr1, x, dy );
					int dx1 = x + stageMap.fontRenderer.getStringWidth(descr1);
					stageMap.fontRenderer.drawString(gc, Integer.toString(stageMap.slotLimits[stageMap.selectedSlot]),  dx1, dy  );
					dy += stageMap.fontRenderer.getHeight();
					descr1 = Resources.getString(570360278);
					stageMap.fontRenderer.drawString(gc, descr1, x, dy );
					dx1 = x + stageMap.fontRenderer.getStringWidth(descr1);
					stageMap.fontRenderer.drawString(gc, Resources.getString(570360279 + stageMap.selectedSlot), dx1, dy  );
					dy += stageMap.fontRenderer.getHeight();

					descr1 = Resources.getString(570360277);
					stageMap.fontRenderer.drawString(gc, descr1, x, dy );
					dx1 = x + stageMap.fontRenderer.getStringWidth(descr1);
					stageMap.fontRenderer.drawString(gc, stageMap.slotValues[stageMap.selectedSlot]+"", dx1, dy  );
					dy += stageMap.fontRenderer.getHeight();

					// The stamp appears once the slot's value reaches its limit.
					if( stageMap.slotValues[stageMap.selectedSlot] >= stageMap.slotLimits[stageMap.selectedSlot] ){
						stageMap.stampSprite.drawAnchored(gc, x + (stageMap.stampSprite.getWidth() >> 1), y + h, Graphics.LEFT | Graphics.BOTTOM );
					}

					// Both options are centred at 3/5 of the area width, the second one font
					// height below the first.
					dx1 = ((w * 3 ) /5);
					descr1 = Resources.getString(570360520);
					stageMap.fontRenderer.drawString(gc, descr1, x + dx1 , (dy  ), Graphics.HCENTER | Graphics.TOP);
					dy += stageMap.fontRenderer.getHeight();
					descr1 = Resources.getString(570360528);
					stageMap.fontRenderer.drawString(gc, descr1, x + dx1 , (dy ), Graphics.HCENTER | Graphics.TOP);

					// w now holds the width of the chosen option's text; it sets where the marker
					// arrow ends and the horizontal range a tap must hit.
					w = stageMap.fontRenderer.getStringWidth( ( stageMap.isYes ) ? Resources.getString(570360520) : Resources.getString(570360528) );
					int markerY = dy - ( ( stageMap.isYes ) ? stageMap.fontRenderer.getHeight() : 0 ) + ( stageMap.fontRenderer.getHeight() >> 1 );
					stageMap.arrowIdle.drawAnchored(gc, x + dx1 - (w >> 1) - ( stageMap.fontRenderer.getHeight() >> 2 ), markerY, Graphics.VCENTER | Graphics.RIGHT );
					if( PointerState.justPressed ){
						if( PointerState.cursorX >= ( x + dx1 - (w >> 1 ) ) && PointerState.cursorX <= ( x + dx1 + (w >> 1)) ){
							// dy is the top of the second row here, so a tap in the font height
							// above it picks the first option; either pick also queues soft key
							// 16.
							if( PointerState.cursorY >= ( dy - stageMap.fontRenderer.getHeight() ) && ( PointerState.cursorY <= dy ) ){
								stageMap.isYes = true;
								SoftKeys.addPending(16);
							} else 	if( PointerState.cursorY >= ( dy ) && ( PointerState.cursorY <= dy + stageMap.fontRenderer.getHeight() ) ){
								stageMap.isYes = false;
								SoftKeys.addPending(16);
							}
						}
					}

				}

				//footer
				if( stageMap.showFooter ){
					// The card view is clipped to the rect from computeRect(0), with borders 2
					// pixels outside its top and bottom; popClip restores the clip saved by
					// pushClip.
					stageMap.footerAnim.draw(gc, GameEngine.screenWidth >> 1, GameEngine.bufferHeight >> 1);

					ClipStack.pushClip(gc);
					stageMap.footerAnim.computeRect(0);
					int x = Animation.rect[0] + (GameEngine.screenWidth >> 1), y = Animation.rect[1] + (GameEngine.bufferHeight >> 1), w = Animation.rect[2], h = Animation.rect[3];
					Layout.topBorder.draw(gc, GameEngine.screenWidth >> 1, y - 2, Graphics.BOTTOM | Graphics.HCENTER, 0 );
					Layout.bottomBorder.draw(gc, GameEngine.screenWidth >> 1, y + h + 2, Graphics.TOP | Graphics.HCENTER, 0 );

					gc.setClip(x,y,w,h );
					stageMap.cardView.draw(gc, stageMap.layoutX, stageMap.layoutY);

					ClipStack.popClip(gc);
				}

				// Shows whole seconds of elapsedMs on the backdrop, so 65400 ms reads 65, and the
				// coin count centred on the timer icon.
				if( stageMap.mode == 1 ){
					stageMap.backdrop.draw(gc, 0, 0);

					stageMap.timerIcon.drawAnchored(gc, GameEngine.screenWidth, 0, Graphics.RIGHT | Graphics.TOP );

					stageMap.fontRenderer.drawString(gc, ((stageMap.elapsedMs / 1000) + ""), stageMap.backdrop.getWidth() >> 1, stageMap.backdrop.getHeight() >> 1,
							Graphics.VCENTER | Graphics.HCENTER);

					stageMap.fontRenderer.drawString(gc, (stageMap.coins + ""), (GameEngine.screenWidth - (stageMap.timerIcon.getWidth() >> 1)), stageMap.timerIcon.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
				}

				// A scan length of 0 makes drawRGB reuse the same row of fadeBuffer for every
				// line, blended with alpha over the whole buffer.
				if (stageMap.fadeLevel != 0) {
					stageMap.setFadeColor((stageMap.fadeLevel << 14) | 0xffffff);
					gc.drawRGB(stageMap.fadeBuffer, 0, 0, 0, 0, GameEngine.screenWidth, GameEngine.bufferHeight, true);
				}

                // Drawn last, so the scene's own output and overlay cover all HUD drawing above.
                stageMap.render(gc);
				stageMap.drawOverlay(gc);
				} break;

			case 103: {
				ClipStack.resetClip(gc);
				gc.setColor(0xFF0000);
				gc.drawString("Loading...", GameEngine.screenWidth >> 1, GameEngine.bufferHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
				} break;

			case 104: {
                currentScene.renderEnding( gc );
				} break;
		}
	}

	public static void saveLevel() {
		currentScene.saveProgress();
		GameEngine.collectGarbage();
	}

	/**
	 * Entering 100 replaces currentScene with a freshly initialised level, and entering 101 calls
	 * update(0) once before any key arrives; other codes only store the state.
	 */
	public static void changeState( int newState) {
		pauseRequested = false;
		state = newState;
		switch (newState) {
			case 100: {
				Layout.reset();
				(currentScene = new GameLevel()).init();
				} break;

			case 101: {
				Layout.reset();
				SoftKeys.setLabels(8);
				currentScene.update(0);
				} break;

			case 103: {
				Popup.open(Resources.getString(570360561), ScreenController.font);
				SoftKeys.setLabels(0);
                ScreenController.stopSound();
				} break;

			case 104: {
				SoftKeys.setLabels(0);
				Layout.reset();

                currentScene.startEnding();
				} break;
		}
	}

	/**
	 * Returns 30, after stopping sound, on a pause request or pause key outside states 103 and
	 * 104, 34 in state 102, else 0; any input in state 100 moves straight to play.
	 */
	public static int handleInput( int k ) {
		boolean pausePressed = SoftKeys.wasPressed(2097152);
		if( ( pauseRequested || pausePressed ) && state != 103 && state != 104 ){
			ScreenController.stopSound();
			return 30;
		}

		switch (state) {
			case 100: {
				changeState(101);
				} break;

			case 101: {
				// Demo.start runs only on the first play step.
				if( ! Demo.started ){
					Demo.start();
				}
				currentScene.update( k );
				} break;

			case 102: {
				return 34;
			}

			case 103: {
				currentScene.handleInput( k );
				} break;

			case 104: {
				GameLevel level = currentScene;

				// The title scrolls 2 pixels per call until titleScrollX reaches titleWidth plus
				// the screen width, then the closing message is set; only after that does key
				// 32768 or a tap save progress and ask ScreenController for state 18.
				if( (level.titleScrollX < level.titleWidth + GameEngine.screenWidth) ){
					level.titleScrollX += 2;
					if( level.titleScrollX >= level.titleWidth + GameEngine.screenWidth ){
						level.message = Resources.getString(570360531);
					}
				} else if( SoftKeys.wasPressed(32768) || PointerState.justPressed ){
					ScreenController.stopSound();
                    MenuScreen.pauseFrames = 1;
					level.pendingMessage = null;
					level.message = null;
					level.saveProgress();

					ScreenController.runState( 18 );
				}
				} break;
		}

		return 0;
	}

	// plays a sound once the keys in keyMasks have been pressed in order
	public final static void advanceKeyMask(){
		if( SoftKeys.pressedKeys == 0 ) { return; }

		// A wrong key resets the match, but if it is the sequence's first key it counts as a fresh
		// start: keys 4096, 16384, 4096 move the index to 1, 2, then back to 1.
		if( SoftKeys.wasPressed(keyMasks[keyMaskIndex]) ){
			if( ++keyMaskIndex >= keyMasks.length ){
				keyMaskIndex = 0;
				ScreenController.playSound(184550057, false);
			}
		} else {
			keyMaskIndex = SoftKeys.wasPressed(keyMasks[0]) ? 1 : 0;
		}
	}
}
