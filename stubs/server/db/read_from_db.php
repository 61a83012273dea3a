<?php
// Replacement for the app's server: answers the stored dogs of the posted breed whose state is the
// other one than the posted missing ("1" or "0"), as a JSON array.
$file = __DIR__ . '/dogs.json';
$dogs = is_file($file) ? json_decode(file_get_contents($file), true) : [];
$other = ($_POST['missing'] ?? '') === '1' ? 0 : 1;
$matches = array_filter($dogs, function ($dog) use ($other) {
    return $dog['Breed'] === ($_POST['breed'] ?? '') && $dog['Missing'] === $other;
});
header('Content-Type: application/json');
echo json_encode(array_values($matches));
