package chatmodel;

/** The chat settings model a ChatHelper may supply. */
public interface ChatModel {
}
