/*
 * Runs the level-select screen. loadCellImages puts the cursor on a cell in state 0 and loads the
 * shared images. paint draws the 4 by 6 grid from GameData.cellStates, then the cursor cell's
 * label, stars, art and scrolling text. handleKey moves the cursor with wraparound, or opens the
 * hero screen for the cursor cell, refusing cells whose state is -1. Going back nulls cellImages,
 * so loadCellImages must run again before the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level-select grid of 4 rows by 6 columns. A cell's index is row * 6 + col (0..23), and that
 * index is used for battleTexts, starCounts, GameData.levelLabels and GameData.levelImages alike.
 */
public final class BattleScreen2
{

  /**
   * Cursor column, kept in 0..5 by the wraparound in handleKey.
   */
  private int cursorCol;

  /**
   * Cursor row, kept in 0..3 by the wraparound in handleKey.
   */
  private int cursorRow;

  /**
   * Index of the chosen cell, row * 6 + col, written just before the hero screen opens; row 2,
   * column 1 gives 13.
   */
  public static int selectedIndex;

  private String[] battleTexts =
  { "Ô Giang có chuyện, vô số quái vật đã xuất hiện, vì con dân, vì đại Hán. Chiến!", "Trận Ô Giang, bọn quái vật đã gây tổn thất lớn, nhưng chúng ta không thể lùi bước!",
      "Máu tươi đã nhuộm đỏ mặt sông Ô Giang, vô số nhưng linh linh đang cần chúng ta báo thù!", "Chiến trường Thái Sơn đã khai hỏa, lai lịch lũ quái vật kia là gì?.",
      "Máu tươi đã nhuộm đỏ núi Thái Sơn, sắc đỏ chính là màu của sức mạnh!", "Vì quê hương, chúng ta không thể trốn tránh, đừng lên bảo vệ đất nước.", "Trận Thái Sơn vừa kết thúc, phải nhanh chóng tiến tới chiến trường vùng biên cương, vùng biên cương chiến hỏa đang rất gay gắt.",
      "Sa trường vô tình, chiến đấu hoặc chết!", "Thắng lợi đã ở rất gần, các người có muốn chiến thắng không? Tiến lên!", "Chiến trường Hán Trung đột nhiên có biến! Nhân dân Hán Trung đang trong lúc nước sôi lửa bỏng.",
      "Thắng lợi vĩnh viễn thuộc về chúng ta, bảo vệ quê hương của mình, cầm lấy vũ khí!", "Viện quân đã đến! Thắng lợi đang ở trước mặt!", "Thắng lợi vĩnh viễn thuộc về chúng ta, giết hết bọn chúng!",
      "Nước sông Hán Giang chảy xiết, chúng ta nhất định phải tiêu diệt bọn chúng tại đây!", "Thắng lợi đã ở trước mặt! Tiêu diệt bọn chúng!", "Phát hiện tất cả đều là âm mưu! Thì ra đó là một cái bẫy!",
      "Trận pháp Triệu hồi đã khởi động, chuyện đáng sợ nhất rốt cục vẫn phải xảy ra.", "Nguy cấp! Chúng ta phải làm sao để ngăn chặn rất nhiều quái vật đang đánh tới?",
      "Chúng ta không thể lùi bước, chúng ta chỉ có thể dùng máu để ngăn cản, dùng tinh thần để chiến đấu.", "Hãy xem còn bao nhiêu binh sĩ còn sống, còn bao nhiêu vũ khí có thể chiến đấu.",
      "Nơi này là một phòng tuyến, không chỉ là phòng tuyến cuối cùng của Đại Hán, còn là của cả nhân loại.", "Trường An truyền đến tin dữ, chúng ta là chiến sĩ, chúng ta vĩnh viễn chiến đấu, không chịu thất bại!",
      "Chỉ có binh sĩ tử trận, không có binh sĩ chạy trốn, tất cả vì nhân dân, không thể lẩn trốn!", "Hi sinh hay là. . . . chịu chết ? Không phải mọi cái chết đều giống nhau!" };

  /**
   * Number of star icons painted for each cell, indexed like battleTexts.
   */
  private int[] starCounts =
  { 1, 1, 2, 3, 2, 2, 3, 3, 4, 4, 4, 6, 5, 5, 6, 6, 7, 7, 7, 8, 8, 9, 9, 9 };

  /**
   * Six images from /gk/gk_0..5.png: 0 and 3 form the backdrop, 1 and 2 mark cells in state 0 and
   * 1, 4 marks any other state, and 5 is the star icon.
   */
  Image[] cellImages;

  /**
   * Pixel offset of the cursor cell's scrolling text; it is not reset when the cursor moves, so a
   * newly selected text starts at the current offset.
   */
  private int textScroll;

  public final void loadCellImages()
  {
    // The scan is row-major and keeps overwriting the cursor, so it ends on the last cell in state
    // 0; if there is none, the cursor keeps its previous position.
    for (int i = 0; i < GameData.cellStates.length; i++)
    {
      for (int col = 0; col < GameData.cellStates[i].length; col++)
      {
        if (GameData.cellStates[i][col] == 0)
        {
          cursorRow = i;
          cursorCol = col;
        }
      }
    }

    // Images load only while the array is null, which is the case again after the back key has
    // cleared it.
    if (cellImages == null)
    {
      cellImages = new Image[6];
      for (int i = 0; i < cellImages.length; i++)
      {
        cellImages[i] = ImageLoader.load("/gk/gk_" + i + ".png");
      }
    }
  }

  public final void handleKey(int key)
  {
    switch (key)
    {
    case -7:
      // Back: leave this screen and release its images
      MainMenu.instance.loadIcons();
      MainMenu.state = -1;
      cellImages = null;
      break;
    // The select keys include the '5' digit key (53).
    case -6:
    case -5:
    case 53:
    {
      int cell = cursorRow * 6 + cursorCol;
      // Ô đã mở (cellStates khác -1) thì mới chọn được
      if (GameData.cellStates[cursorRow][cursorCol] != -1)
      {
        selectedIndex = cell;
        MainMenu.instance.openHeroScreen();
        MainMenu.state = 3;
        MainMenu.instance.closeLevelSelect();
        return;
      }
      // Ô khoá -> báo lỗi và ở nguyên màn hình
      Hud.showMessage(32, true, "Cửa ải chưa mở", 0xFFFFFFFF);
      return;
    }
    // The digit keys '6', '4', '8' and '2' (54, 52, 56, 50) share cases with the negative key
    // codes, so either set moves the cursor.
    case -4:
    case 54:
      // Move cursor right
      cursorCol++;
      // Wraps to the opposite edge: pressing right on column 5 lands on column 0.
      if (cursorCol > 5)
      {
        cursorCol = 0;
        return;
      }
      break;
    case -3:
    case 52:
      // Move cursor left
      cursorCol--;
      if (cursorCol < 0)
      {
        cursorCol = 5;
        return;
      }
      break;
    case -2:
    case 56:
      // Move cursor down
      cursorRow++;
      if (cursorRow > 3)
      {
        cursorRow = 0;
        return;
      }
      break;
    case -1:
    case 50:
      // Move cursor up
      cursorRow--;
      if (cursorRow < 0)
      {
        cursorRow = 3;
        return;
      }
      break;
    default:
      break;
    }
  }

  public final void paint(Graphics g)
  {
    g.setFont(GameUi.smallFont);
    g.setColor(0x000000);
    // Clears the fixed 240 by 320 screen; anchor 20 used below is TOP | LEFT.
    g.fillRect(0, 0, 240, 320);
    g.setFont(GameUi.smallFont);
    g.setColor(0xFFFFFF);
    g.drawImage(cellImages[0], 0, 15 + 2, 20);
    g.drawImage(cellImages[3], 0, 0, 20);
    for (int i = 0; i < GameData.cellStates.length; i++)
    {
      for (int j = 0; j < GameData.cellStates[i].length; j++)
      {
        // Cells sit on a 33 by 34 pixel pitch from (25, 59), with small per-image offsets; the
        // state-1 image for row 1, column 2 draws at (91, 93).
        if (GameData.cellStates[i][j] == 1)
          g.drawImage(cellImages[2], 25 + (j * 33), 59 + (i * 34), 20);
        else if (GameData.cellStates[i][j] == 0)
          g.drawImage(cellImages[1], 26 + (j * 33), 58 + (i * 34), 20);
        else
          g.drawImage(cellImages[4], 29 + (j * 33), 59 + (i * 34), 20);
      }
    }
    String str = GameData.levelLabels[(cursorRow * 6) + cursorCol];
    TextUtil.drawText(g, Hud.numberFont, str, 210, 3, true);
    int stars = starCounts[(cursorRow * 6) + cursorCol];
    // Stars are spaced 13 pixels apart from x = 31, so 4 stars sit at x 31, 44, 57 and 70.
    for (int i = 0; i < stars; i++)
    {
      g.drawImage(cellImages[5], 31 + (i * 13), 3, 20);
    }
    if (GameData.cellStates[cursorRow][cursorCol] != -1)
    {
      // Unit art is loaded the first time each open cell is viewed, then cached in
      // GameData.levelImages.
      if (GameData.levelImages[(cursorRow * 6) + cursorCol] == null)
        GameData.levelImages[(cursorRow * 6) + cursorCol] = ImageLoader.load("/gk/gm_" + ((cursorRow * 6) + cursorCol) + ".png");
      g.drawImage(GameData.levelImages[(cursorRow * 6) + cursorCol], 120, 280 + 2 - 40, Graphics.HCENTER | Graphics.TOP);
      // The text starts at the right edge x = 240 and moves left 2 pixels per paint; once the
      // offset reaches 240 plus the text width, the text is fully off the left edge and restarts.
      // For a 300-pixel text that happens at offset 540.
      textScroll += 2;
      if (textScroll >= 240 + GameUi.smallFont.stringWidth(battleTexts[(cursorRow * 6) + cursorCol]))
        textScroll = 0;
      g.setFont(GameUi.smallFont);
      g.setColor(0xFFFFFF);
      g.drawString(battleTexts[(cursorRow * 6) + cursorCol], 240 - textScroll, 280 - 10, 20);
    }
    else
    {
      g.drawString("????????", 120, 280 - 40, Graphics.HCENTER | Graphics.TOP);
    }
    // The cursor is drawn 10 pixels inside the cell origin and stepped one animation frame per
    // paint.
    GameData.cursor.draw(g, 25 + cursorCol * 33 + 10, 59 + cursorRow * 34 + 10);
    GameData.cursor.update();
    TextUtil.drawNumber(g, Hud.numberFont, Hud.labelIcons[4], Hud.gold, 130, 310);
    // Anchors 36 and 40 are BOTTOM | LEFT and BOTTOM | RIGHT, which pin the button images to the
    // two bottom corners.
    g.drawImage(Hud.buttonImages[2], 0, 320, 36);
    g.drawImage(Hud.buttonImages[0], 7, 315, 36);
    g.drawImage(Hud.buttonImages[2], 240, 320, 40);
    g.drawImage(Hud.buttonImages[1], 233, 315, 40);
    // Drawn last so the toast covers the rest of the screen.
    if (Hud.toastActive)
      Hud.drawToast(g, 120, 220);
  }
}
