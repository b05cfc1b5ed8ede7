/*
 * Shows the survival-mode top scores in three panels, one per difficulty, in a full-screen window
 * without a title bar. For each difficulty it loads a list of TopScore entries from
 * TopScoreManager and inflates exactly Constants.pocetRekordovSurvival rows from one template,
 * filling each row with a rank, name and score. When the list runs out, the remaining rows get
 * dash placeholders, so every panel shows the same number of rows. The four private helpers only
 * write text into the name and score TextViews of one row.
 */
package com.taltalix.android.word_puzzle.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.taltalix.android.word_puzzle.logic.Constants;
import com.taltalix.android.word_puzzle.logic.Game;
import com.taltalix.common.topScores.TopScore;
import com.taltalix.common.topScores.TopScoreManager;

import java.util.LinkedList;

public class TopScoresActivity extends Activity {
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The activity is being created.
    	super.onCreate(savedInstanceState);
    	
    	//fullscreen
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.top_scores_survival);
        
        LinearLayout easyPanel = (LinearLayout)findViewById(R.id.topScoresEasyPanel);
        
        // Rank counter for the rows; it is advanced in both branches below, so the loop runs
        // exactly Constants.pocetRekordovSurvival times whatever the size of the loaded list.
        int i = 1;
        LinkedList<TopScore> vysledky = TopScoreManager.load(Game.GameMode.SURVIVAL_EASY);
        LinearLayout skoreLine;
        
        TopScore ts;
        while(i<=Constants.pocetRekordovSurvival){
        	// Inflated with a null parent, so the row gets no layout params from a container; they
        	// are set explicitly on the next line so the row fills the panel width.
        	skoreLine = (LinearLayout) this.getLayoutInflater().inflate(R.layout.template_top_score_line, null);
            skoreLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        	// poll removes and returns the head of the list, or null once it is empty; with 3
        	// stored scores and 5 rows, rows 4 and 5 take the empty branch, and entries beyond the
        	// row count are never shown.
        	ts = vysledky.poll();
        	if (ts != null){
        		setNameInSkoreLineLL(i++,ts.getNickName(),skoreLine);
        		setSkoreInSkoreLineLL(ts.getScore(),skoreLine);
        	} else {
        		setEmptyNameInSkoreLineLL(i++,skoreLine);
        		setEmptySkoreInSkoreLineLL(skoreLine);
        	}
        	easyPanel.addView(skoreLine);
        }
        
        LinearLayout mediumPanel = (LinearLayout)findViewById(R.id.topScoresMediumPanel);
        
        // The medium and hard panels repeat the easy block with the counter reset to 1 and a
        // freshly loaded list.
        i = 1;
        vysledky = TopScoreManager.load(Game.GameMode.SURVIVAL_MEDIUM);
        
        while(i<=Constants.pocetRekordovSurvival){
        	skoreLine = (LinearLayout) this.getLayoutInflater().inflate(R.layout.template_top_score_line, null);
            skoreLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        	ts = vysledky.poll();
        	if (ts != null){
        		setNameInSkoreLineLL(i++,ts.getNickName(),skoreLine);
        		setSkoreInSkoreLineLL(ts.getScore(),skoreLine);
        	} else {
        		setEmptyNameInSkoreLineLL(i++,skoreLine);
        		setEmptySkoreInSkoreLineLL(skoreLine);
        	}
        	mediumPanel.addView(skoreLine);
        }
        
        LinearLayout hardPanel = (LinearLayout)findViewById(R.id.topScoresHardPanel);
        
        i = 1;
        vysledky = TopScoreManager.load(Game.GameMode.SURVIVAL_HARD);
        
        while(i<=Constants.pocetRekordovSurvival){
        	skoreLine = (LinearLayout) this.getLayoutInflater().inflate(R.layout.template_top_score_line, null);
            skoreLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        	ts = vysledky.poll();
        	if (ts != null){
        		setNameInSkoreLineLL(i++,ts.getNickName(),skoreLine);
        		setSkoreInSkoreLineLL(ts.getScore(),skoreLine);
        	} else {
        		setEmptyNameInSkoreLineLL(i++,skoreLine);
        		setEmptySkoreInSkoreLineLL(skoreLine);
        	}
        	hardPanel.addView(skoreLine);
        }
        
   
    }
    
    private void setNameInSkoreLineLL(int poradie, String name, LinearLayout skoreLine){
    	TextView tw = (TextView) skoreLine.findViewById(R.id.skoreLineNameTextView);
    	tw.setText(Integer.toString(poradie) + ". " + name); //TODO translatable
    }
    
    private void setEmptyNameInSkoreLineLL(int poradie,LinearLayout skoreLine){
    	TextView tw = (TextView) skoreLine.findViewById(R.id.skoreLineNameTextView);
    	tw.setText(Integer.toString(poradie) + ". " + " ---"); //TODO translatable
    }
    
    /**
     * The cast truncates toward zero, so a score of 123.9 is shown as "123".
     */
    private void setSkoreInSkoreLineLL(double skore,LinearLayout skoreLine){
    	TextView tw = (TextView) skoreLine.findViewById(R.id.skoreLineScoreTextView);
    	tw.setText(Integer.toString((int)skore));
    }
    
    private void setEmptySkoreInSkoreLineLL(LinearLayout skoreLine){
    	TextView tw = (TextView) skoreLine.findViewById(R.id.skoreLineScoreTextView);
    	tw.setText("--"); //TODO translatable
    }
	
}
