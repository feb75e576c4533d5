final class ActionListenerImpl implements MessageHandler {

    ActionListenerImpl(Container container) {
    }

    /**
     * Only a current screen that is a Form2 is refreshed; other screens are ignored.
     */
    public final void onAction(Object obj) {
        GameScreen displayable;
        if ((displayable = Display2.getCurrent()) instanceof Form2)
            ((Form2) displayable).refresh();
    }
}
