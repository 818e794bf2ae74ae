/*
 * Holds shared UI state and font metrics as static fields, all set once by the static initializer
 * the first time the class is used. Other screens draw with smallFont and space lines with
 * fontHeight; ShopScreen uses both to wrap and scroll its description text.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class GameUi {
		// UI flags
		public static boolean enabled;
		public static int index;

		// Font metrics and layout helpers
		public static final Font smallFont;
		/**
		 * Cached once so callers need not ask the font every frame; ShopScreen adds 2 pixels of
		 * gap to it per description line.
		 */
		public static final int fontHeight;
		/**
		 * Width of one wide ideographic glyph in smallFont, measured once at class load.
		 */
		public static final int sampleCharWidth;

		static {
			// Both flags get explicit starting values here, so enabled begins true and index
			// begins at 0 before any screen reads them.
			enabled = true;
			index = 0;

			// The arguments are MIDP's FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL; the field is
			// final, so every screen shares this one font object.
			smallFont = Font.getFont(0, 0, 8);
			fontHeight = smallFont.getHeight();
			sampleCharWidth = smallFont.charWidth('田');

			// help texts, built here but not kept anywhere
			String[] s = {"Phím 2: di chuyển lên & Phím 4: qua bên trái & Phím 6: qua bên phải & Phím 8: di chuyển xuống & Phím 5: xác nhận & Phím trái: xác nhận & Phím phải: trở về / menu",
					"Mỗi nhân vật sẽ tự có cho mình một \"Tâm pháp\" sẽ gia tăng theo năng lực nhân vật. Nội dung cốt truyện phát triển sẽ ảnh hưởng đến \"Tâm pháp\" thăng cấp.\"Tâm pháp\" thăng cấp có thể tăng lên năng lực nhân vật.",
					"Nhân vật khi chiến đấu, mỗi hiệp có thể dùng \"Chân khí\" để tiến hành \"Công kích\", \"Nội công\", \"Đạo cụ\", \"Chờ đợi\", \"Chạy trốn\" . Mỗi thao tác đều hao phí \"Chân khí\", hết \"Chân khí\" thì không thể thao tác được.",
					"Trong chiến đấu vận dụng \"Chân khí\" có tác dụng mấu chốt. Không có \"Chân khí\" sẽ không thể thi triển bất cứ chức năng thao tác gì ( Ngoại trừ chờ đợi ). Mỗi hiệp sẽ tự động bổ sung \"Chân khí\". Nhưng Chân khí bổ sung sẽ không thể vượt qua mức thượng hạn. Khi hiệp kết thúc, nếu nhân vật vẫn còn \"Chân khí\", thì lúc bị công kích sẽ có thể tự động tiến hành phòng ngự. Mỗi lần phòng ngự tiêu hao một chút \"Chân khí\" . Không còn chân khí thì sẽ không tiến hành phòng ngự.",
					"Trong hiệp của nhân vật, mục \"Nội công\" có thể lựa chọn một loại \"Nội công\" để thi triển. Mỗi loại \"Nội công\" đều có \"Chân khí\" và \"Nội lực\" hao phí tương ứng . \"Chân khí\" hoặc \"Nội lực\" không đủ thì không thể thi triển.",
					"Trong trò chơi có thể mở ra bảo rương. Bảo rương sẽ đem lại tiền vàng hoặc tài nguyên!",
					"Trong trò chơi sẽ có 4 loại trạng thái khi chiến đấu. Thứ tự là \"Độc dược\", \"Mê man\", \"Phong kỹ\" và \"Hỗn loạn\" . Mỗi loại trạng thái đều có hiệu quả đặc biệt. Trong chiến đấu nếu như nhiễm phải một trạng thái thì phải kịp thời giải trừ. Nếu không hậu quả sẽ rất nghiêm trọng!",
					"Nhân vật điều khiển không khôn khéo sẽ va chạm phải \"Ma trơi\" , khi đó sẽ lập tức cùng kẻ địch tiến vào chiến đấu.",
					"Tại giao diện trò chơi có một bản đồ nhỏ. Trên mặt sẽ chỉ dẫn bạn nên đi như thế nào. Đương nhiên, bạn cũng có thể lựa chọn đi thăm dò các khu vực khác."};
		}
	}
