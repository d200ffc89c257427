package com.mellenor.apple.scarnesdice3;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    public int userscore;
    public int userturnscore;
    public int computerscore;
    public int computerturnscore;
    int rolledvalue;
    TextView status, userscoretv, userturnscoretv, computerscoretv, computerturnscoretv;
    ImageView diceimage;
    Button RESET, ROLL, HOLD;
    boolean gameover = false;
    private boolean userturn;
    private Random random;
    private Handler turnhandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        turnhandler = new Handler();

        status = findViewById(R.id.turn_status);
        userscoretv = findViewById(R.id.user_score_number);
        userturnscoretv = findViewById(R.id.user_turn_score_number);
        computerscoretv = findViewById(R.id.computer_score_number);
        computerturnscoretv = findViewById(R.id.computer_turn_score_number);
        RESET = findViewById(R.id.reset_btn);
        ROLL = findViewById(R.id.roll_btn);
        HOLD = findViewById(R.id.hold_btn);
        diceimage = findViewById(R.id.dice1);
        end();

    }

    public void reset(View view) {

        userscore = 0;
        userturnscore = 0;
        computerturnscore = 0;
        computerscore = 0;
        // Hold starts off because there is no turn total to bank before the first roll.
        HOLD.setEnabled(false);
        ROLL.setEnabled(true);
        showscore();
        diceimage.setImageResource(R.drawable.dice1);
        gameover = false;

    }

    /**
     * Same reset as reset(), but it also puts the start prompt in the status label.
     */
    public void end() {

        userscore = 0;
        userturnscore = 0;
        computerturnscore = 0;
        computerscore = 0;
        HOLD.setEnabled(false);
        ROLL.setEnabled(true);
        updateLabel("ROLL TO BEGIN");
        showscore();
        diceimage.setImageResource(R.drawable.dice1);
        gameover = false;

    }

    public void hold(View view) {

        userscore = userscore + userturnscore;

        userturnscore = 0;
        showscore();
        // All three buttons stay off while the computer plays, so the user can't roll, hold or
        // reset mid-turn. The runnable turns them back on when the turn ends; after a win Roll and
        // Reset come back on below.
        ROLL.setEnabled(false);
        HOLD.setEnabled(false);
        RESET.setEnabled(false);
        showscore();
        // showscore() may have just reset the game on a win. Skipping the computer turn then keeps
        // it from starting on a fresh board.
        if (!gameover) {
            computerturn();
        } else {
            ROLL.setEnabled(true);
            RESET.setEnabled(true);
        }


    }

    void updateLabel(String s) {

        status.setText(s);


    }

    private void showscore() {

        // Every score change comes through here, so this is where the 100 point goal is enforced.
        // The label update runs only when nobody has won.
        if (userscore >= 100) {
            Toast win = Toast.makeText(this.getApplicationContext(), "You win", Toast.LENGTH_LONG);
            win.show();
            // Winning routes through the RESET button's click handler, so scores return to zero
            // before the labels would show the final totals. The game-over flag is set after
            // reset(), which clears it, and keeps hold() and roll() from starting a computer turn
            // after this.
            RESET.performClick();
            gameover = true;
        } else if (computerscore >= 100) {
            Toast lose = Toast.makeText(this.getApplicationContext(), "You lose", Toast.LENGTH_LONG);
            lose.show();
            RESET.performClick();
            gameover = true;
        } else {
            userscoretv.setText(String.valueOf(userscore));
            userturnscoretv.setText(String.valueOf(userturnscore));
            computerturnscoretv.setText(String.valueOf(computerturnscore));
            computerscoretv.setText(String.valueOf(computerscore));
        }
    }

    /**
     * Maps a face value 1 to 6 to its drawable. Any other value falls back to the one face.
     */
    private int rollImage(int rolledValue) {
        int roll;
        switch (rolledValue) {
            case 1:
                roll = R.drawable.dice1;
                break;
            case 2:
                roll = R.drawable.dice2;
                break;
            case 3:
                roll = R.drawable.dice3;
                break;
            case 4:
                roll = R.drawable.dice4;
                break;
            case 5:
                roll = R.drawable.dice5;
                break;
            case 6:
                roll = R.drawable.dice6;
                break;
            default:
                roll = R.drawable.dice1;

        }
        return roll;
    }

    private int RollDice() {
        Random rand = new Random();
        // nextInt(6) gives 0 to 5, so adding 1 yields a die face from 1 to 6.
        int rolledValue = rand.nextInt(6) + 1;
        int ImageForRoll = rollImage(rolledValue);
        diceimage.setImageResource(ImageForRoll);
        return rolledValue;
    }


    public void roll(View view) {

        // Clears any leftover "ROLL TO BEGIN" prompt set by end(), and the game-over flag of a
        // game that has ended.
        status.setText("");
        gameover = false;

        int rolledValue = RollDice();

        // A one forfeits the whole turn total and passes play to the computer. Nothing rolled
        // earlier in this turn is kept.
        if (rolledValue == 1) {
            userturnscore = 0;
            userturn = false;
            showscore();
            if (!gameover) {
                computerturn();
            }
        } else {
            userturnscore = userturnscore + rolledValue;
            HOLD.setEnabled(true);
            showscore();
        }


    }

    public void computerturn() {

        Toast cputurn = Toast.makeText(this.getApplicationContext(), "Computer's Turn", Toast.LENGTH_SHORT);
        cputurn.show();

        ROLL.setEnabled(false);
        HOLD.setEnabled(false);
        RESET.setEnabled(false);

        // Cleared before the first delayed roll, so the label shows 0 during the two second pause.
        computerturnscore = 0;

        // The computer keeps rolling once a second until it rolls a one or its turn total reaches 20.
        Runnable computerrunnable = new Runnable() {

            @Override
            public void run() {

                int rolledValue = RollDice();

                if (rolledValue != 1) {

                    computerturnscore += rolledValue;
                    showscore();
                        // Reaching 20 ends the computer's turn: the turn total is banked and
                        // buttons come back on. Below 20 the runnable reposts itself one second
                        // later, so at most one roll chain runs per computer turn.
                        if (computerturnscore >= 20) {
                            computerscore += computerturnscore;
                            computerturnscore = 0;
                            userturn = true;
                        showscore();
                            // The showscore() call just above has already reset the board and set
                            // the game-over flag if the computer reached 100.
                            if (gameover) {
                                showscore();
                                RESET.performClick();
                            } else {
                                Toast cpuholds = Toast.makeText(getApplicationContext(), "Computer Holds", Toast.LENGTH_SHORT);
                                cpuholds.show();

                            }
                            ROLL.setEnabled(true);
                            HOLD.setEnabled(true);
                            RESET.setEnabled(true);

                        } else {
                            turnhandler.postDelayed(this, 1000);
                    }
                } else {
                    computerturnscore = 0;
                    userturn = true;
                    showscore();
                    if (!gameover) {
                        Toast cpurolledone = Toast.makeText(getApplicationContext(), "Computer Rolled a one", Toast.LENGTH_SHORT);
                        cpurolledone.show();
                    }
                    ROLL.setEnabled(true);
                    HOLD.setEnabled(true);
                    RESET.setEnabled(true);
                }
            }


        };
        // The two second delay gives the "Computer's Turn" toast time to show before the first
        // roll.
        turnhandler.postDelayed(computerrunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        // A computer turn still under way ends with the activity.
        turnhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
