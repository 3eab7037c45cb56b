よろけ=0









Quake=4;6
