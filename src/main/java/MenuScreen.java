import javax.microedition.lcdui.Graphics;

/**
 * Holds a single menu in static fields, so opening a new menu replaces the previous one.
 * openMenuAt resets the selection, the first visible row and the scroll offset.
 */
public final class MenuScreen
{
		/**
		 * Indica si existe un menú dibujado en pantalla.
		 */
		public static boolean menuActive;
		/**
		 * Índice del ítem actualmente seleccionado en el menú.
		 */
		private static int selected;
		/**
		 * Cantidad de ítems.
		 */
		private static int itemCount;
		/**
		 * Cantidad de ítems a mostrar en el área del menú (como máximo {@link #itemCount})
		 */
		private static int visibleCount;
		/**
		 * Índice (dentro de los ítems) a partir del cual comienzan a mostrarse los ítems.
		 */
		private static int firstIndex;
		/**
		 * Distancia de desplazamiento del contenido de la lista de ítems. Vale 0 si el menú no esta en proceso de
		 * desplazamiento.
		 */
		private static int scrollOffset;
		/**
		 * Desplazamiento de menú hasta el tope del área de juego.
		 */
		private static int menuTop;
		/**
		 * Ancho del menú.
		 */
		private static int menuWidth;
		/**
		 * Alto del menú.
		 */
		private static int menuHeight;
		/**
		 * Opciones del menú.
		 */
		private static String items[];
		/**
		 * Título del menú.
		 */
		private static String title;
		/**
		 * Subtítulo del menú.
		 */
		private static String subtitle;
		/**
		 * Fuente a utilizar en el título y los ítems del menú.
		 */
		private static TextFont font;
		/**
		 * Cantidad de frames durante los cuales se ignora la entrada táctil del menú.
		 */
		public static byte pauseFrames;
		public static Sprite titleLine;
		private static Sprite subtitleLine;
		public static Sprite introLine;
		public static Sprite splashImage;
		private static Sprite cursorImage;
		public static Sprite footerLine;
		private static Sprite backgroundImage;
		public static Animation introBackground;
		private static Animation spinner;
		public static boolean introMode;
		private static int frameTicks = 0;
		public static int titleOffset;

		/**
		 * Carga las imágenes necesarias para el menú.
		 */
		public static void loadImages()
		{
				AnimationStore.load(23, 0);
				introBackground = new Animation(23, 0);
				splashImage = new Sprite(Resources.loadImage(33555066));
				AnimationStore.load(4, 0);
				spinner = new Animation(4, 0);
				MenuScreen.spinner.setSequence(1);
				MenuScreen.cursorImage = new Sprite(Resources.loadImage(33555130));
		}

		/**
		 * Carga las imágenes de la animación de inicialización.
		 */
		public static void initTitleImages()
		{
				// Starts 2 px below the top and adds the heights of titleLine, introLine and
				// footerLine, but not subtitleLine. renderIntro draws the menu title at this y.
				// For example, heights of 20, 16 and 10 give 48.
				titleOffset = 2;
				if (titleLine == null)
				{
						titleLine = new Sprite(Resources.loadImage(587137647));
				}
				titleOffset += titleLine.getHeight();
				if (introLine == null)
				{
						introLine = new Sprite(Resources.loadImage(587137645));
				}
				titleOffset += introLine.getHeight();
				if (subtitleLine == null)
				{
						subtitleLine = new Sprite(Resources.loadImage(33555075));
				}
				if (footerLine == null)
				{
						footerLine = new Sprite(Resources.loadImage(587137646));
				}
				titleOffset += footerLine.getHeight();

				// The background is reloaded on every call. The title sprites above are loaded
				// only while null.
				backgroundImage = new Sprite(Resources.loadImage(33555065));
				AnimationStore.load(29, 0);
		}

		/**
		 * Carga la imagen del fondo genérico.
		 */
		public static void reloadBackground()
		{
				backgroundImage = new Sprite(Resources.loadImage(33555065));
		}

		/**
		 * Muestra un menú con los ítems dados ocupando toda el área de juego, con la fuente indicada.
		 */
		public static void openMenu(final String[] items, final TextFont font)
		{
				openMenuAt(items, font, 0, GameEngine.screenWidth, GameEngine.bufferHeight);
		}

		/**
		 * Muestra un menú con título y subtítulo.
		 */
		public static void openTitledMenu(final String[] items, final String title, final String subtitle,
						final TextFont font)
		{
				openMenuAt(items, font, 0, GameEngine.screenWidth, GameEngine.bufferHeight);
				MenuScreen.title = title;
				MenuScreen.subtitle = subtitle;

				// An empty subtitle is treated as no subtitle, so it takes no height and draws no
				// line.
				if (subtitle != null && MenuScreen.subtitle.length() <= 0)
				{
						MenuScreen.subtitle = null;
				}

				// visibleCount is recomputed here because openMenuAt ran with title and subtitle
				// still null.
				int totalHeight = MenuScreen.menuHeight;
				if (title != null)
				{
						totalHeight -= MenuScreen.font.getHeight();
				}
				if (subtitle != null)
				{
						totalHeight -= MenuScreen.font.getHeight();
				}
				// Calcúlense los ítems que serán mostrados en pantalla.
				MenuScreen.visibleCount = (totalHeight - 2 * Layout.margin) / (MenuScreen.font.getHeight() + 8);

				// Never more rows than items. Each row is counted as font height plus 8. For
				// example, height 320, margin 10 and font 16 give (320 - 16 - 16 - 20) / 24 = 11
				// rows.
				MenuScreen.visibleCount = Math.min(MenuScreen.visibleCount, MenuScreen.itemCount);
		}

		/**
		 * Muestra el menú con los ítems dados en las coordenadas dadas, con el ancho y alto indicados. Para el nuevo
		 * menú se utiliza la fuente indicada.
		 */
		public static void openMenuAt(final String[] items, final TextFont font, final int menuTop, final int menuWidth,
						final int menuHeight)
		{
				Layout.reset();
				MenuScreen.menuActive = true;
				MenuScreen.items = items;
				MenuScreen.title = null;
				MenuScreen.subtitle = null;
				MenuScreen.font = font;
				MenuScreen.menuTop = menuTop;
				MenuScreen.menuWidth = menuWidth;
				MenuScreen.menuHeight = menuHeight;

				// items must be non-null. Each item string must be non-empty, because render reads
				// charAt(0).
				MenuScreen.itemCount = MenuScreen.items.length;

				// Title and subtitle were cleared above, so the whole height is available here.
				// openTitledMenu subtracts their lines afterwards.
				int totalHeight = MenuScreen.menuHeight;
				if (MenuScreen.title != null)
				{
						totalHeight -= MenuScreen.font.getHeight();
				}
				// Calcúlense los ítems que serán mostrados en pantalla.
				MenuScreen.visibleCount = (totalHeight - 2 * Layout.margin) / (MenuScreen.font.getHeight() + 8);

				MenuScreen.visibleCount = Math.min(MenuScreen.visibleCount, MenuScreen.itemCount);
				MenuScreen.firstIndex = 0;
				MenuScreen.selected = 0;
				MenuScreen.scrollOffset = 0;
		}

		/**
		 * Actualiza el estado del menú. Controla y actualiza las animaciones, contenido y demás elementos del mismo.
		 */
		public static void update(final int frameMs)
		{
				// Advances even while no menu is active. This counter drives the blinking of
				// items.
				MenuScreen.frameTicks += frameMs;
				if (!MenuScreen.menuActive)
				{
						return;
				}
				// Procésense las animaciones del menú.
				if (MenuScreen.scrollOffset != 0)
				{
						// Desplácese el fondo a cierta velocidad.
						if (MenuScreen.scrollOffset < 0)
						{
								// Moves the scroll offset back toward 0 at 100 px per second.
								// Integer division truncates, so a 33 ms frame moves 3 px and a
								// frame under 10 ms moves none. The clamp stops it overshooting 0.
								MenuScreen.scrollOffset += frameMs * 100 / 1000;
								MenuScreen.scrollOffset = Math.min(MenuScreen.scrollOffset, 0);
						}
						else
						{
								MenuScreen.scrollOffset -= frameMs * 100 / 1000;
								MenuScreen.scrollOffset = Math.max(MenuScreen.scrollOffset, 0);
						}
				}

				// Bit 256 moves up and bit 128 moves down. Both stop at the ends of the list with
				// no wrap. render sets these same bits on a tap.
				if (SoftKeys.wasPressed(256))
				{
						if (MenuScreen.selected != 0)
						{
								moveTo(MenuScreen.selected - 1, true);
						}
				}
				else if (SoftKeys.wasPressed(128) && MenuScreen.selected != MenuScreen.items.length - 1)
				{
						moveTo(MenuScreen.selected + 1, true);
				}
		}

		/**
		 * Dibuja el menú en coordenadas absolutas y de acuerdo al estado actual del mismo. Valga destacar que la variable
		 * menuWidth representa el ancho del menú, y {@link GameEngine#screenWidth} el ancho de la pantalla. De esta
		 * forma se asegura el centrado relativo de los ítems del menú.
		 */
		public static void render(final Graphics g)
		{
				if (!MenuScreen.menuActive)
				{
						return;
				}
				int top = MenuScreen.menuTop;
				// Items are centred on half of menuWidth, not of the screen width.
				final int halfWidth = MenuScreen.menuWidth >> 1;
				final int lineHeight = MenuScreen.font.getHeight();
				final int quarterScreenHeight = GameEngine.bufferHeight >> 2;

				if (MenuScreen.introMode)
				{
						renderIntro(g);
				}
				else
				{
						GameController.render(g);
						for (int x = 0; x < GameEngine.screenWidth; x += backgroundImage.getWidth())
						{
								for (int y = 0; y < GameEngine.bufferHeight; y += backgroundImage.getHeight())
								{
										MenuScreen.backgroundImage.draw(g, x, y);
								}
						}

						MenuScreen.spinner.draw(g, GameEngine.screenWidth >> 1, GameEngine.bufferHeight >> 1);
				}

				// Si el menú tiene un título, muéstrelo.
				if (MenuScreen.title != null)
				{
						if (MenuScreen.introMode)
						{
								MenuScreen.font.drawString(g, MenuScreen.title, halfWidth, MenuScreen.titleOffset, Graphics.HCENTER | Graphics.TOP);
						}
						else
						{
								MenuScreen.font.drawString(g, MenuScreen.title, halfWidth, top + quarterScreenHeight + lineHeight, Graphics.HCENTER | Graphics.TOP);
						}

						// Each drawn title or subtitle pushes the list down by 1.5 line heights.
						top += lineHeight * 3 / 2;
				}

				// Si el menú tiene un subtítulo, muéstrelo.
				if (MenuScreen.subtitle != null)
				{
						if (MenuScreen.introMode)
						{
								MenuScreen.font.drawString(g, MenuScreen.subtitle, halfWidth, MenuScreen.titleOffset + lineHeight, Graphics.HCENTER | Graphics.TOP);
						}
						else
						{
								MenuScreen.font.drawString(g, MenuScreen.subtitle, halfWidth, top + quarterScreenHeight + lineHeight, Graphics.HCENTER | Graphics.TOP);
						}

						top += lineHeight * 3 / 2;
				}

				int totalHeight, arrowUpY;
				// ¿Están todos los ítems visibles?
				if (MenuScreen.visibleCount == MenuScreen.itemCount)
				{
						// Centrar verticalmente en el área de juego.
						totalHeight = MenuScreen.menuHeight;
						if (MenuScreen.title != null)
						{
								totalHeight -= lineHeight;
						}
						// When every item fits, the list is centred in the remaining height. The
						// -8 leaves room for the arrow above the first row.
						arrowUpY = (totalHeight - 2 * Layout.margin - (MenuScreen.visibleCount - 1) * (lineHeight + 8)) >> 1;
						arrowUpY += top - 8;
				}
				else
				{
						// Dibuje la flecha indicadora que esta ubicada en el tope del área de juego.
						arrowUpY = top + Layout.margin;
				}

				// ¿Es necesario dibujar la flecha hacia arriba?
				if (MenuScreen.firstIndex != 0)
				{
						Layout.upArrow.draw(g, halfWidth, arrowUpY, Graphics.HCENTER | Graphics.TOP, 0);
				}
				// Obtener coordenadas del área de scroll.
				int viewY = arrowUpY + Layout.margin, viewHeight = MenuScreen.visibleCount * (lineHeight + 8) - 8;
				g.setClip(0, viewY, MenuScreen.menuWidth, viewHeight);
				// Prepárese para dibujar hasta abajo.
				int arrowDownY = viewY + viewHeight;
				// Obtener coordenada Y del primer ítem a mostrar. Esta puede estar desplazada por la animación de avance.
				int y = viewY - (MenuScreen.scrollOffset);

				// Obtener los índices del primer y último ítem en mostrarse.
				final boolean allItemsVisible = MenuScreen.visibleCount == MenuScreen.itemCount;
				// While the list can scroll, one extra item is drawn above and one below the
				// clipped viewport, so rows slide in during the scroll animation. The modulo wraps
				// index -1 to the last item.
				int first = MenuScreen.firstIndex - (allItemsVisible ? 0 : 1);
				final int last = MenuScreen.firstIndex + MenuScreen.visibleCount + (allItemsVisible ? 0 : 1);
				// Utilizado luego para posicionar el cursor junto al ítem seleccionado.
				int selectedX = 0;
				int selectedY = 0;
				int selectedWidth = 0;

				// Ajústese la posición inicial para animar un poco el reemplazo de los ítems extremos.
				y -= (allItemsVisible ? 0 : lineHeight + 8);

				while (first < last)
				{
						// Calcúlese el índice del ítem a mostrar.
						final int index = (first + MenuScreen.items.length) % MenuScreen.items.length;
						// ¿El ítem no es el seleccionado o el menú se está desplazando?
						if (index != MenuScreen.selected || MenuScreen.scrollOffset != 0)
						{
								// ¿El ítem es de tipo parpadeante y está en la fase oculta?
								if (MenuScreen.items[index].charAt(0) == '\3' && MenuScreen.frameTicks % 500 >= 250)
								{
										// Spacing is 6 or 8 px depending on Config.itemSpacing. No
										// gap is added after the last drawn row.
										y += lineHeight + ((first == (last - 1)) ? 0 : (Config.itemSpacing < 6 ? 6 : 8));
										first++;
										continue;
								}
						}
						else
						{
								selectedX = halfWidth;

								MenuScreen.font.drawString(g, MenuScreen.items[index], selectedX, y, Graphics.HCENTER | Graphics.TOP);

								selectedWidth = MenuScreen.font.getStringWidth(MenuScreen.items[index]);
								// Puts the cursor near the vertical middle of the selected text
								// line.
								selectedY = y + (lineHeight >> 1) - (MenuScreen.cursorImage.getHeight() << 1) / 3;
								y += lineHeight + ((first == (last - 1)) ? 0 : (Config.itemSpacing < 6 ? 6 : 8));
								first++;
								continue;
						}
						// Simplemente muéstrese el ítem en el menú.
						MenuScreen.font.drawString(g, MenuScreen.items[index], halfWidth, y, Graphics.HCENTER | Graphics.TOP);
						y += lineHeight + ((first == (last - 1)) ? 0 : (Config.itemSpacing < 6 ? 6 : 8));
						first++;
				}

				// Widens the clip back to the whole menu, so the cursors and arrows outside the
				// list viewport can draw.
				g.setClip(0, MenuScreen.menuTop, MenuScreen.menuWidth, MenuScreen.menuHeight);

				// Si no está en proceso de scroll.
				if (MenuScreen.scrollOffset == 0)
				{
						// The cursors are hidden while the list is scrolling. If the selected item
						// is not in the drawn range, selectedWidth stays 0 and the two cursors
						// meet at the centre.
						MenuScreen.cursorImage.draw(g,
										halfWidth - MenuScreen.cursorImage.getWidth() - (selectedWidth >> 1) - 2, selectedY);
						MenuScreen.cursorImage.draw(g, halfWidth + (selectedWidth >> 1) + 2, selectedY, 2);
				}

				// ¿Se deben mostrar más ítems?
				if (MenuScreen.visibleCount < MenuScreen.itemCount
							&& MenuScreen.firstIndex + MenuScreen.visibleCount != MenuScreen.itemCount)
				{
						// Dibujar la flecha indicadora, en la parte inferior del menú.
						Layout.downArrow.draw(g, halfWidth, arrowDownY, Graphics.HCENTER | Graphics.TOP, 0);
				}

				// Touch input is handled here rather than in update. A tap becomes pending key
				// bits for the next update. Taps count only on the press frame, only while the
				// list is not scrolling, and only after pauseFrames has run out.
				if (PointerState.justPressed && !PointerState.justReleased && MenuScreen.scrollOffset == 0
							&& MenuScreen.pauseFrames <= 0)
				{
						// The arrow hit boxes are 2 * margin wide and margin high, centred on the
						// screen.
						if ((Layout.contains(PointerState.cursorX, PointerState.cursorY,
									(GameEngine.screenWidth >> 1) - Layout.margin, arrowUpY, Layout.margin << 1, Layout.margin)))
						{
								SoftKeys.pendingKeys |= 256;
								return;
						}
						else if ((Layout.contains(PointerState.cursorX, PointerState.cursorY,
									(GameEngine.screenWidth >> 1) - Layout.margin, arrowDownY, Layout.margin << 1, Layout.margin)))
						{
								SoftKeys.pendingKeys |= 128;
								return;
						}
						else if ((GameEngine.cheatsEnabled && Layout.contains(PointerState.cursorX, PointerState.cursorY, 0, 0, 15, 15)))
						{
								SoftKeys.addPending(1024);
								return;
						}
						else if ((GameEngine.cheatsEnabled && Layout.contains(PointerState.cursorX, PointerState.cursorY,
									GameEngine.screenWidth - 15, 0, 15, 15)))
						{
								SoftKeys.addPending(512);
								return;
						}
						// Permita interacción con los ítems en pantalla.
						y = viewY;
						first = MenuScreen.firstIndex;
						while (first < (MenuScreen.firstIndex + MenuScreen.visibleCount))
						{
								// firstIndex + visibleCount never exceeds itemCount here, so items
								// is indexed without wrapping.
								final int itemWidth = MenuScreen.font.getStringWidth(MenuScreen.items[first]);
								final int absX = GameEngine.screenWidth - itemWidth >> 1;

								if ((Layout.contains(PointerState.cursorX, PointerState.cursorY, absX, y, itemWidth,
												lineHeight + 8)))
								{
										// Selects the tapped item and queues the key bits 0x400010
										// for the next update.
										MenuScreen.selected = (first + MenuScreen.items.length) % MenuScreen.items.length;

										SoftKeys.pendingKeys |= 0x400010;
										return;
								}
								else
								{
										y += lineHeight + ((first == MenuScreen.firstIndex + MenuScreen.visibleCount - 1) ? 0 : (Config.itemSpacing < 6 ? 6 : 8));
								}
								first++;
						}
						return;
				}

				// Counts down one per render call. While it is above 0, taps are ignored above, so
				// this line is always reached.
				if (MenuScreen.pauseFrames > 0)
				{
						MenuScreen.pauseFrames--;
				}
		}

		/**
		 * Devuelve el índice del ítem seleccionado por el usuario.
		 */
		public static int getSelected()
		{
				return MenuScreen.selected;
		}

		/**
		 * Devuelve el ítem actualmente seleccionado dentro del menú.
		 */
		public static String getSelectedItem()
		{
				// Returns "" when no menu has been opened yet.
				if (MenuScreen.items != null)
				{
						return MenuScreen.items[MenuScreen.selected];
				}
				else
				{
						return "";
				}
		}

		/**
		 * Jumps to the item without the scroll animation.
		 */
		public static void select(final int selected)
		{
				moveTo(selected, false);
		}

		/**
		 * index may be -1 or itemCount and is wrapped with a modulo. The target is treated as off
		 * screen when the jump is longer than one step, or when it falls outside the visible
		 * window.
		 */
		private static void moveTo(final int index, final boolean animate)
		{
				final int items = MenuScreen.itemCount;

				// ¿La opción seleccionada es demasiado lejana?
				boolean outOfScreen = Math.abs(MenuScreen.selected - index) > 1;
				// ¿Hay ítems fuera del área visible?
				if (!outOfScreen && MenuScreen.visibleCount != items)
				{
						// Verifíquese si el ítem seleccionado está fuera del área de juego.
						final int itemIndex = (index + MenuScreen.items.length) % MenuScreen.items.length;
						// Cada ítem.
						outOfScreen = true;
						for (int i = MenuScreen.firstIndex; i < (MenuScreen.firstIndex + MenuScreen.visibleCount); i++)
						{
								// Normalícese el índice.
								if (((i + MenuScreen.items.length) % MenuScreen.items.length) == itemIndex)
								{
										outOfScreen = false;
										break;
								}
						}
				}

				// Reduced to its sign: +1 when moving up and -1 when moving down.
				int itemDelta = MenuScreen.selected - index;
				if (itemDelta != 0)
				{
						itemDelta /= Math.abs(itemDelta);
				}

				final int selected = (index + MenuScreen.items.length) % MenuScreen.items.length;
				// ¿Está la opción seleccionada fuera del área visible?
				if (outOfScreen)
				{
						// ¿Hay animación de desplazamiento?
						if (animate)
						{
								// Establézcase la cantidad de píxeles en desplazamiento.
								MenuScreen.scrollOffset = itemDelta * (MenuScreen.font.getHeight() + 8);
								// Actualizar el primer ítem a dibujarse.
								MenuScreen.firstIndex -= itemDelta;
								MenuScreen.firstIndex = (MenuScreen.firstIndex + MenuScreen.items.length) % MenuScreen.items.length;
						}
						else
						{
								// Simplemente ajústese el índice del primer ítem.
								if (selected >= MenuScreen.visibleCount)
								{
										// Es hacia adelante.
										if (selected > MenuScreen.selected)
										{
												// A forward jump puts the target on the bottom row.
												// For example, visibleCount 5 and target 7 give
												// firstIndex 3, showing items 3 to 7.
												MenuScreen.firstIndex = selected - MenuScreen.visibleCount + 1;
										}
										else
										{
												// A backward jump puts the target on the top row,
												// but never past the last full window.
												MenuScreen.firstIndex = Math.min(selected, items - MenuScreen.visibleCount);
										}
								}
								else
								{
										// Es un movimiento hacia atrás.
										if (selected == 0)
										{
												MenuScreen.firstIndex = 0;
										}
										else
										{
												// Steps the window back by one row, then clamps it
												// between 0 and the target.
												MenuScreen.firstIndex = Math.max(Math.min(--MenuScreen.firstIndex, selected), 0);
										}
								}
						}
				}
				// Selecciónese el nuevo ítem.
				MenuScreen.selected = selected;
		}

		public static void renderIntro(final Graphics g)
		{
				// The solid fill covers the screen when introBackground is null.
				g.setColor(0x42AEF7);
				g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.bufferHeight);
				if (MenuScreen.introBackground != null)
				{
						MenuScreen.introBackground.draw(g, 0, 0);
				}
				int yOffset = 2;
				if (MenuScreen.introLine != null)
				{
						MenuScreen.introLine.drawAnchored(g, GameEngine.screenWidth >> 1, yOffset, Graphics.HCENTER | Graphics.TOP);
						yOffset += MenuScreen.introLine.getHeight();
				}
				if (MenuScreen.titleLine != null)
				{
						MenuScreen.titleLine.drawAnchored(g, GameEngine.screenWidth >> 1, yOffset, Graphics.HCENTER | Graphics.TOP);
						yOffset += MenuScreen.titleLine.getHeight();
				}
				if (MenuScreen.subtitleLine != null)
				{
						// Anchored bottom-right, 12 px inside titleLine's right edge. This reads
						// titleLine, so it needs titleLine to be non-null whenever subtitleLine
						// is.
						MenuScreen.subtitleLine.drawAnchored(g, ((GameEngine.screenWidth + MenuScreen.titleLine.getWidth()) >> 1) - 12, yOffset
									+ 5, Graphics.BOTTOM | Graphics.RIGHT);
				}
				if (MenuScreen.footerLine != null)
				{
						// Drawn at the same y that the subtitle's bottom is anchored to, directly
						// under titleLine.
						MenuScreen.footerLine.drawAnchored(g, GameEngine.screenWidth >> 1, yOffset, Graphics.HCENTER | Graphics.TOP);
				}
		}

};
