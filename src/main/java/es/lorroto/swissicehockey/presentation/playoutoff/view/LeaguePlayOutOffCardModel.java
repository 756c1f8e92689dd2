package es.lorroto.swissicehockey.presentation.playoutoff.view;

import es.lorroto.swissicehockey.domain.model.league.ResponsePlayOutOff;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

/**
 * Card model for one play-out/off pairing; the card view reads the pairing's teams, wins and
 * matches, so the pairing must be non-null before binding.
 */
public class LeaguePlayOutOffCardModel extends BaseCardViewModel {

    protected ResponsePlayOutOff.Pairing pairing;
    protected String type;

    public LeaguePlayOutOffCardModel(ResponsePlayOutOff.Pairing pairing, String title, String type) {
        setPairing(pairing);
        setTitle(title);
        setType(type);
    }

    public ResponsePlayOutOff.Pairing getPairing() {
        return pairing;
    }

    public void setPairing(ResponsePlayOutOff.Pairing pairing) {
        this.pairing = pairing;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
