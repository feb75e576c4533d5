/**
 * A screen that takes a SerialBuffer listener and can be shown, hidden and refreshed.
 */
public interface ScreenCallback {

    void setListener(SerialBuffer listener);

    void show();

    void hide();

    void refresh();
}
