package es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel;

/**
 * Card model holding the single message an EmptyCardView shows.
 */
public class EmptyCardViewModel extends BaseCardViewModel {

    private String message;

    public EmptyCardViewModel(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
