/*
 * Wraps a finished TaskMessage as a type-4 message that copies its id and progress counts and
 * keeps the original.
 */
package app.task;

/**
 * Type 4: carries the final message, handed on once the notifier is completed.
 */
public final class TaskResultMessage extends TaskMessage {
    public final TaskMessage message;

    public TaskResultMessage(TaskMessage message) {
        super(message.id, (byte) 4, message.done, message.total, null);
        this.message = message;
    }
}
