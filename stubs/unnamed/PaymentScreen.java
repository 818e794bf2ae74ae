// Stand-in for the SMS-billing library's payment screen, which cannot be had.
// It shows the item and answers unpaid on either soft key: no purchase is ever made.
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class PaymentScreen extends Form implements CommandListener {
    private PurchaseListener listener;

    public PaymentScreen(MIDlet midlet, Displayable back, String id, String item, String channel,
            String extra, int price, String name, String description, String phone) {
        super(name);
        append(description + "\n");
        append("Giá: " + price + "\n");
        addCommand(new Command("OK", Command.OK, 1));
        addCommand(new Command("Trở về", Command.BACK, 1));
        setCommandListener(this);
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    public void commandAction(Command c, Displayable d) {
        if (listener != null) {
            listener.onPurchaseResult(false);
        }
    }
}
