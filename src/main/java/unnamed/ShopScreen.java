/*
 * Runs a shop of 30 one-time upgrades laid out as 15 rows of 2 columns, paid from Hud.gold and
 * recorded in the static purchased table. open loads images and the first description;
 * onKeyPressed moves the cursor and drives a two-state machine (1 browsing, 2 confirming a buy);
 * paint redraws the grid, price, gold and a scrolling description each frame. An item's flat index
 * is (cursorRow+scrollOffset)*2+cursorCol. Because purchased is static, ownership outlives the
 * screen and feeds applyPassiveBonuses, getResourceBonus and getGoldBonus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen {
		/**
		 * Rows line up with prices; a slot is 1 once bought and 0 otherwise.
		 */
		public static int[][] purchased = {new int[2],new int[2],new int[2],new int[2],new int[2],new int[2],new int[2],new int[2],new int[2],new int[2],new int[2],new int[2],new int[2],new int[2],new int[2]};
		/**
		 * Marks every item unbought again; the cached bonus terms below keep their old values.
		 */
		public static void resetPurchases() {for (int i=0;i<purchased.length;i++) for (int j=0;j<purchased[i].length;j++) purchased[i][j]=0;}

		/**
		 * Slots 0 to 29 are item icons at the flat item index, 30 is the background and 31 is
		 * drawn over owned items.
		 */
		private Image[] images;
		/**
		 * Gold cost per [row][column], parallel to purchased.
		 */
		private int[][] prices = {{100,500},{1500,100},{300,500},{150,400},{500,800},{1000,1000},{1000,1000},{300,200},{500,400},{200,500},{400,200},{500,400},{200,500},{400,200},{500,400}};
		/**
		 * Flat array of 30 name and description pairs, indexed by row*2+column.
		 */
		private String[][] itemInfo = {{"Phòng hộ","Độ vững chãi thành trì gia tăng 5"},{"Tường thành","Độ vững chãi thành trì gia tăng 10"},{"Kiến trúc","Độ vững chãi thành trì gia tăng 15"},
				{"Tư nguyên","Tăng lên số lượng tài nguyên khi đánh chết quân địch 10%."},{"Lão Tử","Tăng lên số lượng tài nguyên khi đánh chết quân địch 15%."},
				{"Luận Ngữ","Tăng lên số lượng tài nguyên khi đánh chết quân địch 20%."},{"Trồng trọt","Tăng lên lượng vàng đạt được 5%."},{"Hiệu suất","Tăng lên lượng vàng đạt được 10%."},
				{"Thông thương","Tăng lên lượng vàng đạt được 15%."},{"Kinh tế","Tăng lên lượng vàng đạt được 20%."},{"Lôi kích","Đao binh công kích Quái vật sẽ có 20% tỷ lệ gây ra trạng thái. ( Giới hạn 3 cấp binh chủng )"}
				,{"Xuyên kích","Thương binh công kích Quái vật sẽ có 10% tỷ lệ x4 thương tổn. ( Giới hạn 3 cấp binh chủng )"},{"Độc tiễn","Cung binh công kích Quái vật sẽ có 20% tỷ lệ bắn ra tên độc. ( Giới hạn 3 cấp binh chủng )"}
				,{"Thạch thuật","Mưu sĩ công kích Quái vật sẽ có 10% tỷ lệ hóa đá Quái vật. ( Giới hạn 3 cấp binh chủng )( Đối với Quái vật anh hùng không có hiệu quả )"},
				{"Gào thét","Trống trận trợ giúp quân đội của bạn giờ sẽ phụ thêm 5% bạo kích. ( Giới hạn 3 cấp binh chủng )"},{"Cương thuẫn","Đao binh sinh mạng vĩnh cửu tăng lên 30%."}
				,{"Liên đao","Đao binh công kích vĩnh cửu tăng lên 20%."},{"Đao thuật","Đao binh bạo kích vĩnh cửu tăng lên 10%."},{"Thân hộ","Thương binh sinh mạng vĩnh cửu tăng lên 20%."}
				,{"Hồng thương","Thương binh công kích vĩnh cửu tăng lên 20%."},{"Thương thuật","Thương binh bạo kích vĩnh cửu tăng lên 10%."},{"Mũ giáp","Cung binh sinh mạng vĩnh cửu tăng lên 10%."}
				,{"Cung cứng","Cung binh công kích vĩnh cửu tăng lên 25%."},{"Cung thuật","Cung binh bạo kích vĩnh cửu tăng lên 5%."},{"Tơ lụa","Mưu sĩ sinh mạng vĩnh cửu tăng lên 10%."}
				,{"Bạch Vũ","Mưu sĩ công kích vĩnh cửu tăng lên 20%."},{"Mưu thuật","Mưu sĩ bạo kích vĩnh cửu tăng lên 10%."},{"Ngực giáp","Trống trận sinh mạng vĩnh cửu tăng lên 20%."}
				,{"Song lôi","Trống trận trợ giúp hiệu quả vĩnh cửu gia tăng 40%."},{"Cổ thuật","Trống trận trợ giúp hiệu quả vĩnh cửu gia tăng 50%."}};
		private AnimatedSprite effectSprite;

		/**
		 * Null until open runs loadDescription; paint reads it without a null check.
		 */
		private String[] descriptionLines = null;
		/**
		 * Vertical pixel offset of the description, lowered by one each frame and reset to 0 on
		 * every cursor move.
		 */
		private int scrollTick;
		/**
		 * Top visible row; with 3 rows shown it ranges 0 to 12 so the last row, 14, stays
		 * reachable.
		 */
		private int scrollOffset;

		public final void open() {state = 1;
			// Images load only when the array is null, which is the first open or the first after
			// leaving with key -7.
			if (images==null) { images = new Image[32]; for (int i=0;i<images.length;i++) { images[i] = ImageLoader.load("/shop/sp_"+i+".png"); } }
			effectSprite = new AnimatedSprite("/bxiang/b_0.sprite","/bxiang/b_0.png");
			// Shift binds looser than plus, so row 2, offset 3, column 1 gives (5<<1)+1 = 11.
			loadDescription((cursorRow+scrollOffset<<1)+cursorCol); effectPlaying=false;
		}

		private boolean effectPlaying;

		private int cursorCol;
		private int cursorRow;

		/**
		 * 1 is browsing, 2 is waiting for purchase confirmation.
		 */
		private int state = 1;

		/**
		 * Negative codes are device soft and arrow keys; 50, 52, 53, 54 and 56 are MIDP's digit
		 * keys 2, 4, 5, 6 and 8.
		 */
		public final void onKeyPressed(int key) {
			switch (state) {
				case 1:
					switch (key) {
						// Leaving hands control back to MainMenu and drops the images so the next
						// open reloads them.
						case -7: state = 1; MainMenu.instance.loadIcons();
						MainMenu.state = -1;
						for (int i=0;i<images.length;i++) { images[i] = null; } images = null;
						effectSprite = null; break;
						case -6: case -5: case 53:
							// An owned item is refused here, so the confirm state is reached only
							// for unowned items.
							if (purchased[cursorRow+scrollOffset][cursorCol] == 1) { Hud.showMessage(30,true,"Đã mua!",-1); return; }
							Hud.showMessage(0,false,"Xác nhận mua?",-1); state = 2; break;
						// With only two columns, left and right both just toggle the column.
						case -4: case 54: if (cursorCol==1) cursorCol = 0; else cursorCol = 1; scrollTick=0; loadDescription((cursorRow+scrollOffset<<1)+cursorCol); break;
						case -3: case 52: if (cursorCol==0) cursorCol = 1; else cursorCol = 0; scrollTick=0; loadDescription((cursorRow+scrollOffset<<1)+cursorCol); break;
						case -2: case 56:
							// The cursor moves down to row 2 first, then the list scrolls.
							if (cursorRow>=2) {
								scrollOffset++;
								if (scrollOffset>12) scrollOffset = 12;
							} else cursorRow++;
							scrollTick=0; loadDescription((cursorRow+scrollOffset<<1)+cursorCol); break;
						case -1: case 50:
							// Scrolls back to the top first, then moves the cursor up, clamped at
							// row 0.
							if (scrollOffset<=0) { cursorRow--; if (cursorRow<=0) cursorRow=0;} else scrollOffset--;
							scrollTick=0; loadDescription((cursorRow+scrollOffset<<1)+cursorCol); break;
					}
					break;
				case 2:
					switch (key) {
						case -7: state = 1; break;
						case -6: case -5: case 53:
							// Refuses only when the item is unowned and costs more than the gold
							// held.
							if (prices[cursorRow+scrollOffset][cursorCol] > Hud.gold && purchased[cursorRow+scrollOffset][cursorCol] == 0) {
								Hud.showMessage(30,true,"Vàng không đủ",0);
							} else {
								// Charges only on the first purchase; the effect plays either way.
								if (purchased[cursorRow+scrollOffset][cursorCol] == 0) { purchased[cursorRow+scrollOffset][cursorCol] = 1; Hud.gold -= prices[cursorRow+scrollOffset][cursorCol]; }
								effectPlaying = true;
							}
							state = 1; break;
					}
					break;
			}
		}

		public final void paint(Graphics g) {
			g.setColor(16777215);
			g.setFont(GameUi.smallFont);
			g.drawImage(images[30], 0, 0, 20);
			g.drawString(itemInfo[(cursorRow+scrollOffset<<1)+cursorCol][0], 193, 95, 17);
			TextUtil.drawNumber(g, Hud.numberFont, Hud.labelIcons[4], prices[cursorRow+scrollOffset][cursorCol], 200, 120);
			// Scroll marker moves 5 pixels per row, so item row 14 puts it at y 173.
			g.fillRect(147,103+(cursorRow+scrollOffset)*5,4,13);
			// Lines start at y 185, the bottom of this clip box, and rise into it as scrollTick
			// falls.
			g.setClip(160,140,70,45);
			for (int i=0;i<descriptionLines.length;i++) {
				g.drawString(descriptionLines[i], 162, 185+i*(GameUi.fontHeight+2) + scrollTick, 20);
			}
			// With 3 lines of height 12 the limit is -(3*14+55) = -97, so the text restarts once
			// scrollTick reaches -98.
			scrollTick--; if (scrollTick < -(descriptionLines.length*(GameUi.fontHeight+2)+55)) scrollTick = 0; g.setClip(0,0,240,320);
			for (int i=0;i<3;i++) {
				for (int j=0;j<2;j++) {
					// Only 3 rows are drawn; owned slots show image 31 instead of their icon.
					if (purchased[i+scrollOffset][j] == 1)
						g.drawImage(images[31], 88+j*31, 106+i*29, 20);
					else g.drawImage(images[(i+scrollOffset<<1)+j], 88+j*31, 106+i*29, 20);
				}
			}
			GameData.cursor.draw(g, 88+cursorCol*31+11, 106+cursorRow*29+11);
			GameData.cursor.update();
			if (effectPlaying) {
				effectSprite.draw(g, 88+cursorCol*31+11, 106+cursorRow*29+11);
				effectSprite.update();
				// Stopping on the last frame and rewinding to 0 readies the sprite for the next
				// purchase.
				if (effectSprite.getFrame() >= effectSprite.getFrameCount()-1) {effectPlaying=false; effectSprite.setFrame(0);}
			}
			// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, pinning the buttons to the screen's
			// lower corners.
			g.drawImage(Hud.buttonImages[2],0,320,36);
			g.drawImage(Hud.buttonImages[0],7,315,36);
			g.drawImage(Hud.buttonImages[2],240,320,40);
			g.drawImage(Hud.buttonImages[1],233,315,40);
			if (Hud.toastActive) Hud.drawToast(g, 120, 160);
			TextUtil.drawNumber(g, Hud.numberFont, Hud.labelIcons[4], Hud.gold, 130, 310);
			switch (state) {
				case 1: break;
				// The confirmation prompt overlays the shop only while state is 2.
				case 2: Hud.drawPrompt(g,120,160); break;
			}
		}

		/**
		 * Adds to GameData.lives on every call, so two calls count the bonuses twice.
		 */
		public final void applyPassiveBonuses() { if (purchased[1][0]==1) GameData.lives+=15; if (purchased[0][1]==1) GameData.lives+=10; if (purchased[0][0]==1) GameData.lives+=5;}

		// percent-based bonuses from purchased items
		public final int getResourceBonus(CharacterStats ch) { if (purchased[1][1]==1) resourceBonusA=ch.resourceDrop*10/100; if (purchased[2][0]==1) resourceBonusB=ch.resourceDrop*15/100; if (purchased[2][1]==1) resourceBonusC=ch.resourceDrop*20/100;
			// Integer percentages truncate, so a drop of 57 with all three gives 5+8+11=24. A term is
			// recomputed only while its item is owned; otherwise the value from an earlier call
			// stays, zero until first set.
			return resourceBonusA + resourceBonusB + resourceBonusC; }

		/**
		 * Same rules as the resource bonus: truncating percentages, and a term stays at its last
		 * computed value.
		 */
		public final int getGoldBonus(CharacterStats ch) { if (purchased[3][0]==1) goldBonusA=ch.goldDrop*5/100; if (purchased[3][1]==1) goldBonusB=ch.goldDrop*10/100; if (purchased[4][0]==1) goldBonusC=ch.goldDrop*15/100;
				// With goldDrop 57 and all four owned: 2+5+8+11 = 26.
				if (purchased[4][1]==1) goldBonusD=ch.goldDrop*20/100; return goldBonusA + goldBonusB + goldBonusC + goldBonusD; }

		/**
		 * These terms persist between calls, which is how an unowned item's earlier value stays in
		 * the sum.
		 */
		private int resourceBonusA;
		private int resourceBonusB;
		private int resourceBonusC;
		private int goldBonusA;
		private int goldBonusB;
		private int goldBonusC;
		private int goldBonusD;

		/**
		 * Width 70 matches the 70-pixel description clip box in paint.
		 */
		private void loadDescription(int job) { descriptionLines = TextUtil.wrapText(GameUi.smallFont, itemInfo[job][1], '@', 70); }
	}
