/**
 * The signed-in player, as the server answered the login.
 */
public final class Account {
    public int id;
    public String name;
}
